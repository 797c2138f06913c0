package co.melnoria.components.sysprocess;

import java.io.InputStream;

/**
 * Read and process process standard output
 */
public interface StdOutReader extends Runnable {

    /**
     * Sets the process id used in logging
     *
     * @param processId process id
     */
    void setProcessId(String processId);

    /**
     * Sets input stream to read from
     *
     * @param inputStream {@link InputStream} of target {@link Process}
     */
    void setInputStream(InputStream inputStream);

}
