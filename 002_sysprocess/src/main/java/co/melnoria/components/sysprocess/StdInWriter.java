package co.melnoria.components.sysprocess;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for writing standard input of {@link Process}
 *
 */
public interface StdInWriter {

    /**
     * Should write to the output stream of {@link Process}
     *
     * @param processOutputStream {@link OutputStream} of target {@link Process}
     * @return written bytes or any thing to be used in logging if applicable
     * @throws IOException thrown on any error while writing
     */
    byte[] writeTo(OutputStream processOutputStream) throws IOException;

}
