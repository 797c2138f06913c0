/*
 * Contract for checking active profiles and reading typed properties. Each type comes in two
 * forms: one returns an Optional, and one returns a caller's default when the value is absent.
 */
package co.melnoria.components.env;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Optional;

/**
 * Provides environment-related configuration information.
 */
public interface EnvironmentConfiguration {

    boolean isProfileActive(String profile);

    /**
     * Plain negation of isProfileActive, so implementations only need to supply that method.
     */
    default boolean notProfileActive(String profile) {
        return !isProfileActive(profile);
    }

    Optional<String> getProperty(String key);

    String getProperty(String key, String def);

    Optional<String> getString(String key);

    String getString(String key, String def);

    Optional<Boolean> getBoolean(String key);

    boolean getBoolean(String key, boolean def);

    Optional<Integer> getInteger(String key);

    int getInteger(String key, int def);

    Optional<int[]> getIntegerArray(String key);

    /**
     * The default here is given as text rather than as an int[]. The implementation shown splits
     * and parses it the same way as the property.
     */
    int[] getIntegerArray(String key, String def);

    int[] getIntegerArray(String key, int[] def);

    Optional<Long> getLong(String key);

    long getLong(String key, long def);

    Optional<Path> getPath(String key);

    Path getPath(String key, Path def);

    Optional<LocalDate> getLocalDate(String key);

    LocalDate getLocalDate(String key, LocalDate def);
}
