/*
 * Result contract for a command run: optional exit value, error and stdout, plus checks derived
 * from the stored error.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.errors.ThrowableUtils;
import co.melnoria.components.system.process.io.Stdout;

import java.util.Optional;

public interface Response<S extends Stdout> {
	
	Optional<Integer> getExiValue();
	
	void setExitValue(int exitValue);
	
	Optional<Throwable> getError();
	
	void setError(Throwable error);
	
	Optional<S> getStdout();
	
	void setStdout(S stdout);
	
	default boolean hasError() {
		return getError().isPresent();
	}
	
	/**
	 * False with no error; otherwise ThrowableUtils decides whether the error matches
	 * InterruptedException.
	 */
	default boolean isInterrupted() {
		return getError().map(x -> ThrowableUtils.isInstanceOfCause(x,  InterruptedException.class)).orElse(false);
	}
}
