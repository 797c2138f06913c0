/*
 * Value step of the fluent map builder, handing control back to the key step.
 */
package co.melnoria.components.structure.map;

public interface ValueBuilder<K, V> {
	KeyBuilder<K, V> value(V value);
}
