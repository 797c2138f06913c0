/*
 * Checks that SystemEnvExpansion replaces %NAME% with the environment variable whatever the case
 * of its name, and leaves an unknown name as written.
 */
package co.melnoria.components.template;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class SystemEnvExpansionTest {

    @Test
    void expandsEnvironmentVariablesWhateverTheCase() {
        String path = System.getenv("PATH");
        assertThat(SystemEnvExpansion.expand("%PATH%;%path%;%NO_SUCH_VARIABLE_J28%"))
                .isEqualTo(path + ";" + path + ";%NO_SUCH_VARIABLE_J28%");
    }

}
