package co.melnoria.components.system.process;

/**
 * Declares no members.
 */
public interface Finalizer {
	
}
