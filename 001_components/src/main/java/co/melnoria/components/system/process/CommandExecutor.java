/*
 * Runs a command of type C and returns its response R.
 */
package co.melnoria.components.system.process;

public interface CommandExecutor<C extends Command<R>, R extends Response<?>> {

	R exec(C command);
	
}
