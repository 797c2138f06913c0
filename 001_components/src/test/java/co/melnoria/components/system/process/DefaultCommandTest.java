/*
 * Runs real processes through DefaultCommand. It checks that arguments, environment and stdin
 * reach the child and that stderr is merged into stdout. A program that cannot start comes back as
 * an error inside the response, not as a thrown exception.
 */
package co.melnoria.components.system.process;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class DefaultCommandTest {

	@Test
	void runsWithArgumentsEnvironmentAndStdinAndMergesStderr() {
		// The shell reads one line, prints it with NAME, writes oops to stderr and exits 3.
		DefaultCommand command = new DefaultCommand.Builder("sh", "-c",
				"read -r line; echo \"$line $NAME\"; echo oops >&2; exit 3")
				.env("NAME", "wörld")
				.stdin(() -> "héllo\nnot read\n".getBytes(UTF_8))
				.build();
		DefaultResponse response = command.execute();

		// A nonzero exit is not an error; the response only carries the code.
		assertThat(response.getError()).isEmpty();
		assertThat(response.getExiValue()).contains(3);
		// Non-ASCII text survives UTF-8 both ways, the second stdin line is never read, and the
		// stderr line follows in the same stream.
		assertThat(response.getStdout().get().getLines()).containsExactly("héllo wörld", "oops");
	}

	@Test
	void aCommandThatCannotStartComesBackWithItsError() {
		DefaultCommand command = new DefaultCommand.Builder("/nonexistent/program").build();
		DefaultResponse response = command.execute();

		// The start failure is kept as an IOException, with no exit value and no output.
		assertThat(response.getError()).containsInstanceOf(IOException.class);
		assertThat(response.getExiValue()).isEmpty();
		assertThat(response.getStdout()).isEmpty();
	}

}
