/*
 * Reads configuration from the static Environment lookup first and falls back to the Spring
 * Environment, treating blank values as absent. Every typed getter goes through getProperty and
 * the private get, then parses the string. If parsing fails, it logs a warning and returns an
 * empty Optional, which the overloads that take a default replace with that default. Active
 * profiles are copied into a set once, at construction.
 */
package co.melnoria.components.env;

import co.melnoria.components.web.util.PropertyUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Hierarchical environment configuration (retrieved from Environment or Spring Environment).
 */
public class HierarchicalEnvironmentConfiguration implements EnvironmentConfiguration {

    protected static final Logger logger = LoggerFactory.getLogger(HierarchicalEnvironmentConfiguration.class);

    private org.springframework.core.env.Environment environment;
    private Set<String> profiles;

    public HierarchicalEnvironmentConfiguration(org.springframework.core.env.Environment environment) {
        this.environment = environment;
        // This is a snapshot: profiles activated on the Spring Environment later are not seen by
        // isProfileActive.
        profiles = new HashSet<>(Arrays.asList(environment.getActiveProfiles()));
    }

    @Override
    public boolean isProfileActive(String profile) {
        return profiles.contains(profile);
    }

    @Override
    public Optional<String> getProperty(String key) {
        // Empty when both sources give null or blank text, so blank strings never reach the
        // parsers.
        return Optional.ofNullable(get(key));
    }

    @Override
    public String getProperty(String key, String def) {
        return getProperty(key).orElse(def);
    }

    @Override
    public Optional<String> getString(String key) {
        return getProperty(key);
    }

    @Override
    public String getString(String key, String def) {
        return getProperty(key, def);
    }

    @Override
    public Optional<Boolean> getBoolean(String key) {
        return getProperty(key).map(PropertyUtil::parseBoolean);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return getBoolean(key).orElse(def);
    }

    @Override
    public Optional<Integer> getInteger(String key) {
        try {
            // Integer.parseInt does not trim, so a value such as ' 42' passes the blank check but
            // then fails here and comes back empty.
            return getProperty(key).map(Integer::parseInt);
        } catch (NumberFormatException x) {
            // The warning reads the property again and logs the Optional, so the text appears
            // wrapped, for example Optional[abc].
            logger.warn("Property {} contains an invalid integer value '{}'", key, getProperty(key));
            return Optional.empty();
        }
    }

    @Override
    public int getInteger(String key, int def) {
        return getInteger(key).orElse(def);
    }

    @Override
    public Optional<int[]> getIntegerArray(String key) {
        try {
            // Splits on commas without trimming, then parses each piece. One bad element makes the
            // whole result empty rather than partial: both '1,x,3' and '1, 2' fail.
            return getProperty(key).map(StringUtils::commaDelimitedListToStringArray).map(stringArrayToIntArray);
        } catch (NumberFormatException x) {
            logger.warn("Property {} contains an invalid integer value '{}'", key, getProperty(key));
            return Optional.empty();
        }
    }

    @Override
    public int[] getIntegerArray(String key, String def) {
        // The string default is parsed even when the property is present, and it is parsed outside
        // any try. An unparsable default therefore throws NumberFormatException. With def '5,6'
        // and no property the result is {5,6}; with def null it is null.
        return getIntegerArray(key).orElse(Optional.ofNullable(def).map(StringUtils::commaDelimitedListToStringArray).map(stringArrayToIntArray).orElse(null));
    }

    @Override
    public int[] getIntegerArray(String key, int[] def) {
        return getIntegerArray(key).orElse(def);
    }

    @Override
    public Optional<Long> getLong(String key) {
        try {
            return getProperty(key).map(Long::parseLong);
        } catch (NumberFormatException x) {
            logger.warn("Property {} contains an invalid long value '{}'", key, getProperty(key));
            return Optional.empty();
        }
    }

    @Override
    public long getLong(String key, long def) {
        return getLong(key).orElse(def);
    }

    @Override
    public Optional<Path> getPath(String key) {
        try {
            // Strings the platform path syntax rejects, such as one containing a NUL character,
            // are reported as empty.
            return getProperty(key).map(value -> Paths.get(value));
        } catch (InvalidPathException x) {
            logger.warn("Property {} contains an invalid path '{}'", key, getProperty(key));
            return Optional.empty();
        }
    }

    @Override
    public Path getPath(String key, Path def) {
        return getPath(key).orElse(def);
    }

    @Override
    public Optional<LocalDate> getLocalDate(String key) {
        try {
            // LocalDate.parse accepts only ISO year-month-day text; anything else is reported as
            // empty.
            return getProperty(key).map(LocalDate::parse);
        } catch (DateTimeParseException x) {
            logger.warn("Property {} contains an invalid date expression '{}'", key, getProperty(key));
            return Optional.empty();
        }
    }

    @Override
    public LocalDate getLocalDate(String key, LocalDate def) {
        return getLocalDate(key).orElse(def);
    }

    /**
     * Used with Optional.map: a null input gives null, which map turns into empty. The first bad
     * element throws NumberFormatException, which the array getters catch.
     */
    private Function<String[], int[]> stringArrayToIntArray = input -> {
        if (input == null) {
            return null;
        }
        int[] array = new int[input.length];
        for (int i = 0; i < input.length; i++) {
            array[i] = Integer.parseInt(input[i]);
        }
        return array;
    };

    /**
     * A null key throws NullPointerException from the static lookup before Spring is consulted.
     */
    private String get(String key) {

        // Non-blank text from a system property or environment variable overrides the Spring value
        // for the same key.
        String value = Environment.getProperty(key);

        // Blank counts as missing, so a system property set to spaces still lets the Spring value
        // through.
        if (value == null || value.trim().isEmpty()) {
            value = environment.getProperty(key);
        }

        // A blank Spring value also becomes null, so callers get an empty Optional instead of
        // whitespace.
        if (value != null && value.trim().isEmpty()) {
            value = null;
        }

        return value;
    }

}
