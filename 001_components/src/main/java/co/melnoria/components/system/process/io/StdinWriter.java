/*
 * Writes a Stdin's bytes into a process input stream and may throw IOException.
 */
package co.melnoria.components.system.process.io;

import java.io.IOException;
import java.io.OutputStream;

public interface StdinWriter {

    void write(OutputStream pipeline, Stdin stdin) throws IOException;

}
