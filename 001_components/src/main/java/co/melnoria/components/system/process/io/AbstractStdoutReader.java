/*
 * Copies a process output stream into a Stdout in chunks of up to 4096 bytes until the stream
 * ends.
 */
package co.melnoria.components.system.process.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractStdoutReader implements StdoutReader {

    protected void read(InputStream pipeline, Stdout stdout) {
        byte[] buffer = new byte[4096];

        try {
            int length = 0;
            while ((length = pipeline.read(buffer)) != -1) {
                stdout.write(buffer, 0, length);
            }
        } catch (IOException cause) {
            // Rethrowing unchecked lets this run inside a Supplier lambda, as DefaultStdoutReader
            // does.
            throw new RuntimeException(cause);
        }
    }

}
