package co.melnoria.components.sysprocess;

import co.melnoria.components.sysprocess.exceptions.SystemProcessException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System process wrapper and abstraction
 */
public class SystemProcess {

    /**
     * Wrappers logger
     */
    protected static final Logger logger = LoggerFactory.getLogger(SystemProcess.class);

    /**
     * Executes command
     *
     * @param command a command (executable and arguments)
     */
    public void exec(List<String> command) {
        // Copies the list into an array and delegates, so the process is waited for and its exit
        // value is not returned.
        exec(command.toArray(new String[command.size()]));
    }

    /**
     * Executes command taking care of process streams
     *
     * @param standardOut process output reading handler
     * @param command     a command (executable and arguments)
     * @see {@link #exec(StdInWriter, StdOutReader, String...)}
     */
    public int exec(StdOutReader standardOut, List<String> command) {
        return exec(standardOut, command.toArray(new String[command.size()]));
    }

    /**
     * Execute command and returns process
     *
     * @param command a command (executable and arguments)
     * @return process exit value
     */
    public int exec(String... command) {
        return exec(null, null, true, null, command);
    }

    /**
     * Execute command taking care of process streams
     *
     * @param stdinCallback {@link StdInWriter} implementation to write process standard input
     * @param standardOut   {@link StdOutReader} implementation to read process standard output
     * @param command       a command (executable and arguments)
     * @return process exit value
     */
    public int exec(StdInWriter stdinCallback, StdOutReader standardOut, String... command) {
        return exec(stdinCallback, standardOut, true, null, command);
    }

    /**
     * Execute command taking care of process streams
     *
     * @param standardOut process output reading handler
     * @param environment environment map
     * @param command     a command (executable and arguments)
     * @return process exit value
     * @see {@link #exec(StdInWriter, StdOutReader, String...)}
     */
    public int exec(StdOutReader standardOut, Map<String, String> environment, String... command) {
        return exec(null, standardOut, true, environment, command);
    }

    /**
     * Execute command taking care of process streams
     *
     * @param standardOut process output reading handler
     * @param command     a command (executable and arguments)
     * @return process exit value
     * @see {@link #exec(StdInWriter, StdOutReader, String...)}
     */
    public int exec(StdOutReader standardOut, String... command) {
        return exec(null, standardOut, true, null, command);
    }

    /**
     * Executes command
     *
     * @param stdinCallback {@link StdInWriter} implementation to write process standard input
     * @param standardOut   {@link StdOutReader} implementation to read process standard output
     * @param waitFor       whether to wait for process end before returning
     * @param command       a command (executable and arguments)
     * @return process exit code
     */
    public int exec(StdInWriter stdinCallback, StdOutReader standardOut, boolean waitFor, String... command) {
        return exec(stdinCallback, standardOut, waitFor, null, command);
    }

    /**
     * Starts the process (without waiting)
     *
     * @param command a command (executable and arguments)
     */
    public void start(List<String> command) {
        start(command.toArray(new String[command.size()]));
    }

    /**
     * Starts the process (without waiting)
     *
     * @param command a command (executable and arguments)
     */
    public void start(String... command) {
        start(null, null, command);
    }

    /**
     * Starts the process (without waiting)
     *
     * @param environment environment map
     * @param command     a command (executable and arguments)
     */
    public void start(Map<String, String> environment, String... command) {
        // Not waited for: this returns as soon as the process has started. Errors, including a
        // failed start, are rethrown as SystemProcessException (see shutdown).
        exec(null, null, false, environment, command);
    }

    /**
     * Starts the process (without waiting)
     *
     * @param stdinCallback {@link StdInWriter} implementation to write process standard input
     * @param standardOut   {@link StdOutReader} implementation to read process standard output
     * @param command       a command (executable and arguments)
     */
    public void start(StdInWriter stdinCallback, StdOutReader standardOut, String... command) {
        exec(stdinCallback, standardOut, false, null, command);
    }

    /**
     * Executes command
     *
     * @param stdInWriter  {@link StdInWriter} implementation to write process standard input
     * @param stdOutReader {@link StdOutReader} implementation to read process standard output
     * @param waitFor      whether to wait for process end before returning
     * @param environment  environment map
     * @param command      a command (executable and arguments)
     * @return process exit code if {@code waitFor} is true, {@code 0} otherwise
     */
    public int exec(StdInWriter stdInWriter, StdOutReader stdOutReader, boolean waitFor, Map<String, String> environment,
            String... command) {

        Throwable error = null;
        Thread standardOutThread = null;
        Process process = null;
        // Placeholder only; it is always replaced by the value from shutdown in the finally block.
        int exitValue = -1;
        // Hex of System.nanoTime, used only to tag the log lines of this run.
        String processId = Long.toHexString(System.nanoTime());

        ProcessBuilder processBuilder = new ProcessBuilder(command);
        logger.debug("{} {}", processId, Arrays.asList(command));

        if (environment != null) {
            processBuilder.environment().putAll(environment);
            logger.trace("{} environment set {}", processId, environment);
        }

        // Stderr is merged into stdout, so the single reader thread receives both streams and
        // there is no separate stderr pipe to drain.
        processBuilder.redirectErrorStream(true);

        try {

            process = processBuilder.start();
            logger.trace("{} started", processId);

            // The reader thread is started before stdin is written. Otherwise a process that
            // writes output while consuming input could fill its stdout pipe and block, which
            // would stall writeTo.
            if (stdOutReader != null) {
                logger.trace("{} redirecting stdout", processId);
                stdOutReader.setInputStream(process.getInputStream());
                stdOutReader.setProcessId(processId);
                // The thread is named after the calling thread plus "-stdout".
                standardOutThread = new Thread(stdOutReader, Thread.currentThread().getName().concat("-stdout"));
                standardOutThread.start();
            }

            if (stdInWriter != null) {
                // The process input stream is not closed here. A process that reads until end of
                // input only gets it if the writer closes the stream.
                byte[] buffer = stdInWriter.writeTo(process.getOutputStream());
                if (buffer != null && buffer.length > 0)
                    logger.debug("{} {}", processId, new String(buffer, StandardCharsets.UTF_8));
                logger.trace("{} stdin written", processId);
            }

            if (waitFor) {
                logger.trace("{} waiting...", processId);
                // Only this call can raise InterruptedException inside the try block. Shutdown
                // relies on that: on that error a started process always exists to destroy.
                process.waitFor();
            }

        } catch (Exception x) {
            error = x;
        } finally {
            // Runs even on failure so the process and reader thread are cleaned up. Shutdown may
            // rethrow the error wrapped in SystemProcessException.
            exitValue = shutdown(processId, process, waitFor, standardOutThread, error);
        }

        logger.trace("{} exit value set to {}", processId, exitValue);
        return exitValue;
    }

    /**
     * Shutdowns external process
     *
     * @param processId         process id
     * @param process           {@link Process}
     * @param waitFor           whether to wait for process end before returning
     * @param standardOutThread standard output handling {@link Thread}
     * @param error             {@link Throwable} if occurred
     * @return process destroyed exit code
     */
    private int shutdown(String processId, Process process, boolean waitFor, Thread standardOutThread, Throwable error) {

        int exitValue = 0;

        // Without waiting, nothing is cleaned up and 0 is returned, but an error such as a failed
        // start is still rethrown.
        if (!waitFor) {
            if (error != null)
                throw new SystemProcessException(error);
            return exitValue;
        }

        // An interrupted wait leaves the child running. It is killed before joining the reader,
        // because the reader's stream only ends once the process output closes.
        if (error instanceof InterruptedException) {
            logger.trace("{} main wait interrupted, trying to destroy", processId);
            process.destroyForcibly();
        } else if (error != null) {
            logger.debug(processId.concat(" exception occurred"), error);
            // A failed stdin write can leave the child waiting for input, so it is killed too.
            if (process != null)
                process.destroyForcibly();
        }

        if (standardOutThread != null) {
            logger.trace("{} waiting for stdout thread...", processId);
            try {
                // The join has no timeout. It also makes state written by the reader thread, such
                // as its response buffer, visible to this thread, since join establishes
                // happens-before.
                standardOutThread.join();
            } catch (InterruptedException e) {
                logger.trace("{} stdout thread interrupted", processId);
            } finally {
                logger.trace("{} stdout thread ended", processId);
            }
        }

        // Normally the process has already exited after waitFor. This covers the interrupted path,
        // where destroyForcibly may not have completed yet.
        if (process != null && process.isAlive()) {
            logger.trace("{} still alive, trying to destroy", processId);
            process.destroyForcibly();
            if (process.isAlive()) {
                logger.debug("{} still alive, waiting for destroy to complete", processId);
                try {
                    process.waitFor();
                } catch (InterruptedException t) {
                    logger.debug("{} destroy waiting interrupted", processId);
                } finally {
                    logger.debug("{} destroy waiting ended", processId);
                }

            } else {
                logger.trace("{} destroyed", processId);
            }
        }

        // The error is rethrown only after the cleanup above, so the caller sees
        // SystemProcessException once the reader thread has been joined.
        if (process != null && error == null)
            exitValue = process.exitValue(); // get exit value if process has been properly exited
        else if (error != null)
            throw new SystemProcessException(error);

        return exitValue;
    }

}
