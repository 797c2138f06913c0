/*
 * Key step of a fluent map builder: key leads to a value step, build returns the map.
 */
package co.melnoria.components.structure.map;

import java.util.Map;

public interface KeyBuilder<K, V> {
	ValueBuilder<K, V> key(K key);
	Map<K, V> build();
}
