package co.melnoria.components.sysprocess.impl;

import co.melnoria.components.sysprocess.StdOutReader;
import co.melnoria.components.sysprocess.SystemProcess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads standard output of external process into byte array
 */
public class ByteArrayStdOutReader implements StdOutReader {

    /**
     * Static logger
     */
    protected static final Logger logger = LoggerFactory.getLogger(SystemProcess.class);

    /**
     * Process pipe input stream
     */
    private InputStream inputStream;

    /**
     * Process Id
     */
    private String processId;

    /**
     * Buffer to hold process cumulative response
     */
    private byte[] responseBuffer;

    /**
     * Gets internal response buffer
     *
     * @return raw byte[] response
     */
    public byte[] getResponseBuffer() {
        // Null until run reaches end of stream, and it stays null if reading fails. With start (no
        // wait) the caller has no join that tells when it is set.
        return responseBuffer;
    }

    /**
     * Gets the internal response buffer and transforms
     * it using {@link StandardCharsets#UTF_8} charset.
     *
     * @return response string
     */
    public String getResponseUTF8() {
        return getResponse(StandardCharsets.UTF_8);
    }

    /**
     * Gets the internal response buffer and transforms
     * it using the provided {@code charset}.
     *
     * @return response string
     */
    public String getResponse(Charset charset) {
        // Precondition: run has completed successfully, so responseBuffer is set.
        return new String(responseBuffer, charset);
    }

    /**
     * Returns response UTF-8 encoded lines
     *
     * @return a list of lines
     */
    public List<String> getResponseLinesUTF8() {
        return toLines(getResponseUTF8());
    }

    /**
     * Returns response lines
     *
     * @return a list of lines
     */
    public List<String> getResponseLines(Charset charset) {
        return toLines(getResponse(charset));
    }

    /**
     * @see StdOutReader#setProcessId(String)
     */
    @Override
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * @see StdOutReader#setInputStream(InputStream)
     */
    @Override
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Parses multiline strings content to lines
     *
     * @param value multiline string
     * @return a list of lines
     */
    private List<String> toLines(String value) {
        // BufferedReader.lines splits on \n, \r or \r\n and drops the terminators, so a trailing
        // line break adds no empty last line.
        return value == null ? Collections.emptyList()
                : new BufferedReader(new StringReader(value)).lines().collect(Collectors.toList());
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte buf[] = new byte[4096];
            int length = 0;
            // read blocks until output arrives and returns -1 only once the process closes its
            // output.
            while ((length = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, length);
            }
            outputStream.flush();
            // Assigned once, after the whole stream is read, so partial output is never exposed.
            responseBuffer = outputStream.toByteArray();
            if (logger.isDebugEnabled() && responseBuffer.length > 0) {
                final String response = new String(responseBuffer, StandardCharsets.UTF_8);
                // The prefix is the process id plus a space, or nothing when no id was set.
                logger.debug("{}{}",
                        Optional.ofNullable(processId).map(it -> it.concat(" ")).orElse(""),
                        response);
            }
        } catch (IOException x) {
            // Only the message is logged; responseBuffer stays null.
            logger.warn(x.getMessage());
        }
    }

}
