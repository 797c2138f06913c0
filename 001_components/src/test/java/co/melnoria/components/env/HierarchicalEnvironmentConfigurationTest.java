/*
 * Checks HierarchicalEnvironmentConfiguration. It answers a key from system properties before the
 * Spring environment it wraps, and a blank system value falls through to Spring. It reports active
 * profiles from that environment. The typed getters parse integers, integer arrays, longs,
 * booleans and dates, and give the default, or an empty result, when the text does not parse.
 */
package co.melnoria.components.env;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;

class HierarchicalEnvironmentConfigurationTest {

    @Test
    void fallsBackToSpringAndAnswersProfiles() {
        MockEnvironment spring = new MockEnvironment().withProperty("hec.spring", "spring").withProperty("hec.both", "spring")
                .withProperty("hec.blank", "spring");
        spring.setActiveProfiles("dev");
        // Set on the JVM so they shadow Spring's values; the finally block removes them.
        System.setProperty("hec.both", "system");
        System.setProperty("hec.blank", " ");
        try {
            HierarchicalEnvironmentConfiguration configuration = new HierarchicalEnvironmentConfiguration(spring);
            assertThat(configuration.getProperty("hec.spring")).contains("spring");
            // For the same key the system property wins over Spring.
            assertThat(configuration.getString("hec.both", null)).isEqualTo("system");
            // The blank system value is skipped, so Spring's value is returned.
            assertThat(configuration.getString("hec.blank")).contains("spring");
            assertThat(configuration.getProperty("hec.absent")).isEmpty();
            // Profiles come from the mock's active profile dev.
            assertThat(configuration.isProfileActive("dev")).isTrue();
            assertThat(configuration.notProfileActive("prod")).isTrue();
        } finally {
            Environment.remove("hec.both");
            Environment.remove("hec.blank");
        }
    }

    @Test
    void typedReadsFallBackToTheirDefaults() {
        HierarchicalEnvironmentConfiguration configuration = new HierarchicalEnvironmentConfiguration(new MockEnvironment()
                .withProperty("hec.ints", "1,2,3").withProperty("hec.spaced", "1, 2").withProperty("hec.blank", " ")
                .withProperty("hec.flag", "1").withProperty("hec.date", "2024-02-29"));
        // The default text "9" is not used because "1,2,3" parses.
        assertThat(configuration.getIntegerArray("hec.ints", "9")).containsExactly(1, 2, 3);
        // The space after the comma makes the array fail to parse, so the default array {9} is
        // returned.
        assertThat(configuration.getIntegerArray("hec.spaced", new int[] { 9 })).containsExactly(9);
        // For an absent key the default text "4,5" is parsed instead.
        assertThat(configuration.getIntegerArray("hec.absent", "4,5")).containsExactly(4, 5);
        assertThat(configuration.getInteger("hec.spaced", 7)).isEqualTo(7);
        assertThat(configuration.getLong("hec.blank", 8L)).isEqualTo(8L);
        // "1" reads as true.
        assertThat(configuration.getBoolean("hec.flag", false)).isTrue();
        assertThat(configuration.getLocalDate("hec.date")).contains(LocalDate.of(2024, 2, 29));
        // "1, 2" is not a date, so the default is returned.
        assertThat(configuration.getLocalDate("hec.spaced", LocalDate.MIN)).isEqualTo(LocalDate.MIN);
    }

}
