/*
 * Writes a Stdin's whole buffer to a process input stream, then flushes and closes it so the
 * process sees the end of its input.
 */
package co.melnoria.components.system.process.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractStdinWriter implements StdinWriter {

    @Override
    public void write(OutputStream pipeline, Stdin stdin) throws IOException {
        pipeline.write(stdin.getBuffer());
        pipeline.flush();
        pipeline.close();
    }

}
