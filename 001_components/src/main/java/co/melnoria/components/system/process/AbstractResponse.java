/*
 * Mutable result of a command run; each value sits in a nullable field and is read back as an
 * Optional, empty until set.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.Stdout;

import java.util.Optional;

public abstract class AbstractResponse<S extends Stdout> implements Response<S> {
	
	/**
	 * Integer rather than int so an unset exit value stays null.
	 */
	protected Integer exitValue;
	
	protected S stdout;
	
	protected Throwable error;

	@Override
	public Optional<Integer> getExiValue() {
		return Optional.ofNullable(exitValue);
	}

	@Override
	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}

	@Override
	public Optional<S> getStdout() {
		return Optional.ofNullable(stdout);
	}

	@Override
	public void setStdout(S stdout) {
		this.stdout = stdout;
	}

	@Override
	public Optional<Throwable> getError() {
		return Optional.ofNullable(error);
	}

	@Override
	public void setError(Throwable error) {
		this.error = error;
	}
}
