/*
 * Runs a Command as an operating-system process and fills a Response created by the subclass. exec
 * starts the process, hands its output to the StdoutReader, writes any Stdin through the
 * StdinWriter and waits, then in every case passes the process and output future to analyze.
 * Subclasses choose the response type and how the finished output future becomes stdout.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.StdinWriter;
import co.melnoria.components.system.process.io.Stdout;
import co.melnoria.components.system.process.io.StdoutReader;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommandExecutor<C extends Command<R>, R extends Response<?>> implements CommandExecutor<C, R> {

	protected StdinWriter stdinWriter;

	protected StdoutReader stdoutReader;

	public AbstractCommandExecutor(StdinWriter stdinWriter, StdoutReader stdoutReader) {
		assert stdinWriter != null;
		assert stdoutReader != null;
		this.stdinWriter = stdinWriter;
		this.stdoutReader = stdoutReader;
	}

	@Override
	public R exec(C command) {
		var response = provideResponse();
		var builder = new ProcessBuilder(command.getArguments());
		// Stderr is merged into stdout, so the one reader sees both streams.
		builder.redirectErrorStream(true);
		if (command.isEnvironmentPresent()) builder.environment().putAll(command.getEnvironment());
		Process execution = null;
		CompletableFuture<? extends Stdout> stdoutFuture = null;
		try {
			execution = builder.start();
			// Output reading starts before stdin is written, so the output pipe is drained while
			// the process consumes its input.
			stdoutFuture = stdoutReader.read(execution.getInputStream());
			if (command.hasStdin()) stdinWriter.write(execution.getOutputStream(), command.getStdin());
			execution.waitFor();
		} catch (Exception error) {
			// Failures, including an interrupt during waitFor, are stored on the response instead
			// of thrown.
			response.setError(error);
		} finally {
			analyze(command, Optional.ofNullable(execution), response, Optional.ofNullable(stdoutFuture));
		}
		return response;
	}

	protected abstract R provideResponse();

	protected abstract void resolveStdout(CompletableFuture<? extends Stdout> stdoutFuture, R response);

	protected void analyze(C command, Optional<Process> executionOpt, R response, Optional<CompletableFuture<? extends Stdout>> stdoutFutureOpt) {
		if (response.isInterrupted()) executionOpt.get().destroyForcibly();
		executionOpt.ifPresent(execution -> resolveExitValue(execution, response));
		stdoutFutureOpt.ifPresent(stdoutFuture -> resolveStdout(stdoutFuture, response));
	}

	protected void resolveExitValue(Process execution, R response) {
		// A process still running here, for example after a failed stdin write, is killed and
		// awaited so exitValue does not throw.
		if (execution.isAlive()) {
			execution.destroyForcibly();
			if (execution.isAlive()) try { execution.waitFor(); } catch (InterruptedException ignore) {}
		}
		// An error response keeps an empty exit value.
		if (!response.hasError()) response.setExitValue(execution.exitValue());
	}
}
