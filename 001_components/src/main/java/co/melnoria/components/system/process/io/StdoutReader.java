/*
 * Starts reading a process output stream and returns a future of the captured Stdout.
 */
package co.melnoria.components.system.process.io;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

public interface StdoutReader {

    CompletableFuture<? extends Stdout> read(InputStream pipeline);

}
