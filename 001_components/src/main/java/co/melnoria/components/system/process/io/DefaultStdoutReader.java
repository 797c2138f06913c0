/*
 * Reads a process output stream on its own single-thread executor and returns a future Stdout. The
 * future completes even when reading fails, and the error is stored on the Stdout instead of being
 * thrown. Subclasses choose the Stdout type through provideStdout.
 */
package co.melnoria.components.system.process.io;

import co.melnoria.components.errors.ThrowableUtils;
import co.melnoria.components.system.thread.SimpleThreadFactory;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultStdoutReader extends AbstractStdoutReader {

    @Override
    public CompletableFuture<? extends Stdout> read(InputStream pipeline) {
        ExecutorService executor = provideExecutorService();
        Stdout stdout = provideStdout();

        return CompletableFuture.supplyAsync(() -> {
            read(pipeline, stdout);
            return stdout;
        }, executor).handle((__, error) -> {
            if (error != null) {
                stdout.setError(ThrowableUtils.resolveCause(error));
            }

            // Each call makes a new executor, so it is shut down here once reading ends.
            executor.shutdownNow();
            return stdout;
        });
    }

    /**
     * The thread factory gets the calling thread's name plus "-stdout", for example "main-stdout".
     */
    protected ExecutorService provideExecutorService() {
        return Executors.newSingleThreadExecutor(
                new SimpleThreadFactory(Thread.currentThread().getName().concat("-stdout")));
    }

    protected Stdout provideStdout() {
        return new DefaultStdout();
    }

}
