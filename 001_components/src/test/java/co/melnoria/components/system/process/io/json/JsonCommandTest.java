/*
 * Runs a shell through JsonCommand. A JsonStdin object is written as JSON to the child's stdin,
 * and the child's stdout is parsed only when getObject is called.
 */
package co.melnoria.components.system.process.io.json;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class JsonCommandTest {

    @Test
    @Timeout(10)
    void writesTheStdinObjectAsJsonAndParsesStdout() {
        JsonStdin stdin = new JsonStdin(Map.of("name", "ada"));
        // the child reads its input to the end, so the pipe must be closed after writing
        JsonCommand command = new JsonCommand.Builder("sh", "-c", "printf '{\"in\":%s,\"n\":2}' \"$(cat)\"")
                .stdin(stdin)
                .build();
        JsonResponse response = command.execute();

        assertThat(response.getExiValue()).contains(0);
        // Parsing into Map reads the number 2 as an Integer, so the result equals the expected
        // map.
        assertThat(response.getStdout().get().getObject(Map.class))
                .isEqualTo(Map.of("in", Map.of("name", "ada"), "n", 2));
    }

    @Test
    void outputThatIsNotJsonFailsToParse() {
        JsonCommand command = new JsonCommand.Builder("echo", "not json").build();
        // execute does not parse, so output that is not JSON fails only when getObject is called.
        JsonStdout stdout = command.execute().getStdout().get();

        assertThatThrownBy(() -> stdout.getObject(Map.class)).isInstanceOf(JsonWrapperException.class);
    }

}
