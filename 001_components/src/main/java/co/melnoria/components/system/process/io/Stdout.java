/*
 * Holds captured process output as bytes. It offers text views decoded by a charset, and an error
 * slot that records read failures.
 */
package co.melnoria.components.system.process.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public interface Stdout {

    byte[] getBuffer();

    void write(byte[] buffer, int offset, int length);

    /**
     * Decodes the whole buffer as UTF-8 unless a charset is given.
     */
    default String getString() {
        return getString(StandardCharsets.UTF_8);
    }

    default String getString(Charset charset) {
        return new String(getBuffer(), charset);
    }

    List<String> getLines();

    List<String> getLines(Charset charset);

    Throwable getError();

    void setError(Throwable error);

}
