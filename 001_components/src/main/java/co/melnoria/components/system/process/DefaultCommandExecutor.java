/*
 * Process executor pairing DefaultStdinWriter with DefaultStdoutReader, producing DefaultResponse
 * and storing the joined output as its stdout.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.DefaultStdinWriter;
import co.melnoria.components.system.process.io.DefaultStdout;
import co.melnoria.components.system.process.io.DefaultStdoutReader;
import co.melnoria.components.system.process.io.Stdout;

import java.util.concurrent.CompletableFuture;

public class DefaultCommandExecutor extends AbstractCommandExecutor<DefaultCommand, DefaultResponse> {

	public DefaultCommandExecutor() {
		super(new DefaultStdinWriter(), new DefaultStdoutReader());
	}

	/**
	 * Returns a new executor on each call, not a shared one.
	 */
	public static DefaultCommandExecutor defaultExecutor() {
		return new DefaultCommandExecutor();
	}

	@Override
	protected DefaultResponse provideResponse() {
		return new DefaultResponse();
	}

	/**
	 * join blocks until the reader finishes; a future that completed exceptionally throws
	 * CompletionException here, out of the finally block in exec.
	 */
	@Override
	protected void resolveStdout(CompletableFuture<? extends Stdout> stdoutFuture, DefaultResponse response) {
		// CompletableFuture join result from DefaultStdoutReader is the DefaultStdout implementation
		response.setStdout((DefaultStdout) stdoutFuture.join());
	}
}
