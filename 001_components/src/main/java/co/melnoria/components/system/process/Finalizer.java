/*
 * Empty interface declaring no methods.
 */
package co.melnoria.components.system.process;

public interface Finalizer {
	
}
