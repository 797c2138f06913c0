/*
 * SystemProcess runs an external program and wraps every failure in SystemProcessException. exec
 * writes stdin through a StdInWriter, passes output to a reader, can merge stderr into stdout,
 * adds environment variables, waits and returns the exit code. start launches the program and
 * returns without waiting. The failure test runs under a preemptive timeout, so a wait that does
 * not end fails the test, and the interrupt it sets happens on that timeout's own thread.
 */
package co.melnoria.components.sysprocess;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import co.melnoria.components.sysprocess.exceptions.SystemProcessException;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemProcessTest {

    @Test
    void execWritesStdinReadsMergedOutputAndReturnsTheExitCode() {
        ByteArrayStdOutReader reader = new ByteArrayStdOutReader();
        // Writes one UTF-8 line and flushes it, so the shell's read can finish; the bytes returned
        // are those sent.
        StdInWriter writer = out -> {
            byte[] line = "héllo\n".getBytes(UTF_8);
            out.write(line);
            out.flush();
            return line;
        };
        // The script echoes the line it read together with the NAME variable, writes oops to
        // stderr and exits with 4. The true flag merges stderr, which is why oops appears in the
        // reader's output.
        int exit = new SystemProcess().exec(writer, reader, true, Map.of("NAME", "wörld"),
                "sh", "-c", "read -r line; echo \"$line $NAME\"; echo oops >&2; exit 4");

        assertThat(exit).isEqualTo(4);
        assertThat(reader.getResponseUTF8()).isEqualTo("héllo wörld\noops\n");
        assertThat(reader.getResponseLinesUTF8()).containsExactly("héllo wörld", "oops");
    }

    @Test
    void startReturnsWhileTheProcessRunsOn(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("out");
        // The file path arrives as $0. Writing to a temp file and then moving it means the file
        // appears only once it is complete.
        new SystemProcess().start(Map.of("NAME", "wörld"), "sh", "-c", "echo \"$NAME\" > \"$0.tmp\"; mv \"$0.tmp\" \"$0\"",
                file.toString());

        // Polls for up to 200 × 50 ms = 10 s for the file to appear.
        for (int i = 0; i < 200 && !Files.exists(file); i++) Thread.sleep(50);
        assertThat(file).hasContent("wörld");
    }

    @Test
    void failuresComeAsSystemProcessException() {
        SystemProcess process = new SystemProcess();
        // A missing program fails at launch, in exec and in start alike, with an IOException
        // cause.
        assertThatThrownBy(() -> process.exec("/nonexistent/program"))
                .isInstanceOf(SystemProcessException.class).hasCauseInstanceOf(IOException.class);
        assertThatThrownBy(() -> process.start("/nonexistent/program"))
                .isInstanceOf(SystemProcessException.class).hasCauseInstanceOf(IOException.class);

        // an interrupted wait kills the child rather than waiting for it
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            Thread.currentThread().interrupt();
            assertThatThrownBy(() -> process.exec(new ByteArrayStdOutReader(), "sleep", "30"))
                    .isInstanceOf(SystemProcessException.class).hasCauseInstanceOf(InterruptedException.class);
            // a failed stdin write kills the child that waits for its input
            StdInWriter failing = out -> {
                throw new IOException("write failed");
            };
            assertThatThrownBy(() -> process.exec(failing, new ByteArrayStdOutReader(), true, "cat"))
                    .isInstanceOf(SystemProcessException.class).hasCauseInstanceOf(IOException.class);
        });
    }

}
