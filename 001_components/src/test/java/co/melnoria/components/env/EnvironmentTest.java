/*
 * Checks Environment's lookups. A key is read first as a system property, then as an environment
 * variable named by the key upper-cased with dots as underscores. The typed getters return their
 * default when the text does not parse. System properties set from a fixed map are removed after
 * each test so they don't leak into later tests.
 */
package co.melnoria.components.env;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

class EnvironmentTest {

    /**
     * Each value exercises one parse case: a plain number, a leading space, a flag word, a
     * leap-day date, and a NUL character.
     */
    private static final Map<String, String> PROPERTIES = Map.of("env.int", "42", "env.padded", " 42", "env.flag", "on",
            "env.date", "2024-02-29", "env.nul", "a\0b");

    @AfterEach
    void removeProperties() {
        PROPERTIES.keySet().forEach(Environment::remove);
    }

    @Test
    void systemPropertyFirstThenEnvironmentVariable() {
        // Picks a set variable made of upper-case words joined by underscores whose dotted
        // lower-case key is not also a system property, so the lookup can only be answered by the
        // variable.
        String variable = System.getenv().keySet().stream().filter(name -> name.matches("[A-Z]+(_[A-Z]+)+"))
                .filter(name -> System.getProperty(name.toLowerCase().replace('_', '.')) == null).findFirst().orElse(null);
        // Skipped on machines without such a variable.
        assumeTrue(variable != null);
        String key = variable.toLowerCase().replace('_', '.');
        assertThat(Environment.getProperty(key)).isEqualTo(System.getenv(variable));
        System.setProperty(key, "from property");
        try {
            assertThat(Environment.getProperty(key, "def")).isEqualTo("from property");
        } finally {
            // Removes the property even if the assertion above fails.
            Environment.remove(key);
        }
        assertThat(Environment.getProperty("env.absent", "def")).isEqualTo("def");
    }

    @Test
    void typedReadsFallBackToTheirDefaults() {
        PROPERTIES.forEach(System::setProperty);
        assertThat(Environment.getInteger("env.int", 1)).isEqualTo(42);
        assertThat(Environment.getLong("env.int")).isEqualTo(42L);
        // The leading space makes the number fail to parse, so the default 1 is returned; getLong
        // does the same.
        assertThat(Environment.getInteger("env.padded", 1)).isEqualTo(1);
        assertThat(Environment.getLong("env.padded", 2L)).isEqualTo(2L);
        // "on" reads as true.
        assertThat(Environment.getBoolean("env.flag")).isTrue();
        assertThat(Environment.getBoolean("env.absent", true)).isTrue();
        // 2024-02-29 is a valid leap day; AssertJ compares the LocalDate with its ISO text.
        assertThat(Environment.getLocalDate("env.date")).isEqualTo("2024-02-29");
        assertThat(Environment.getLocalDate("env.padded", LocalDate.MIN)).isEqualTo(LocalDate.MIN);
        assertThat(Environment.getPath("env.date")).isEqualTo(Path.of("2024-02-29"));
        // A path with a NUL character cannot be built, so, as for an absent key, the default path
        // is returned.
        Stream.of("env.nul", "env.absent").forEach(key -> assertThat(Environment.getPath(key, Path.of("x"))).isEqualTo(Path.of("x")));
    }

    @Test
    @EnabledOnOs(OS.LINUX)
    void linuxCountsAsUnix() {
        // Linux is reported as "uni", and none of the other system checks hold.
        assertThat(Environment.getOS()).isEqualTo("uni");
        assertThat(Environment.isWindows() || Environment.isMac() || Environment.isSolaris()).isFalse();
    }

}
