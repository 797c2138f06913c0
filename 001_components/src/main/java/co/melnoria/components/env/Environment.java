package co.melnoria.components.env;

import co.melnoria.components.web.util.PropertyUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to retrieve environment values set as System properties, Environment variables or default values.<br><br>
 * 
 * A value is retrieved ({@link #getProperty(String)}) in the following order:
 * <ol>
 * <li>System property with the given key.</li>
 * <li>Environment variable with the same key (dots are replaced by underscores).</li>
 * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
 * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
 * <li>Default value (can be null).</li>
 * </ol>
 * 
 * System properties can be typed to the native Java format.<br>
 * The following typed methods are provided:
 * <ul>
 * <li>{@link #getBoolean(String, boolean)} Retrieves a boolean property value.</li>
 * <li>{@link #getInteger(String, Integer)} Retrieves an integer property value.</li>
 * <li>{@link #getLong(String, Long)} Retrieves a long property value.</li>
 * <li>{@link #getPath(String, Path)} Retrieves a Path property value.</li>
 * <li>{@link #getLocalDate(String, LocalDate)} Retrieves a LocalDate property value.</li>
 * </ul>
 */
public class Environment {

    protected static final Logger logger = LoggerFactory.getLogger(Environment.class);

    /**
     * Read once at class load and lowercased, so all OS checks below are case-insensitive
     * substring tests; a missing os.name fails class initialization.
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    /**
     * Static-only utility; no instances.
     */
    private Environment() {
    }

    /**
     * Returns the application property for the specified key. The property value is retrieved in the following order:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>null.</li>
     * </ol>
     *
     * @param key
     * @throws NullPointerException if the key is null.
     * @return Current value or null.
     */
    public static String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * Returns the application property for the specified key or the default value if not found. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (can be null).</li>
     * </ol>
     *
     * @param key
     * @param def Default value or null.
     * @return Current value or default value.
     */
    public static String getProperty(String key, String def) {
        // All three getenv lookups are evaluated before System.getProperty runs, whatever is
        // found. The System property wins, then the key with dots replaced, then its uppercase
        // form, then its lowercase form. For "app.port" the lookups are "app.port", "app_port",
        // "APP_PORT" and "app_port" again. An empty string counts as found and is returned as is.
        // A null key throws NullPointerException from key.replace before any lookup.
        return System.getProperty(
                key, System.getenv().getOrDefault(
                        key.replace(".", "_"), System.getenv().getOrDefault(
                                key.toUpperCase().replace(".", "_"), System.getenv().getOrDefault(
                                        key.toLowerCase().replace(".", "_"), def
                                )
                        )
                )
        );
    }

    /**
     * Returns the boolean property for the specified key or the default value (false) if not found. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (false).</li>
     * </ol>
     *
     * @param key
     * @return Current value or default value (false).
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Returns the boolean property for the specified key or the default value if not found. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value.</li>
     * </ol>
     *
     * @param key
     * @param def Default value.
     * @return Current value or default value.
     */
    public static boolean getBoolean(String key, boolean def) {
        // The default applies only when nothing is found; any found text, even an empty one, is
        // left to PropertyUtil.parseBoolean.
        return Optional.ofNullable(getProperty(key)).map(PropertyUtil::parseBoolean).orElse(def);
    }

    /**
     * Returns the integer property for the specified key or the default value (null) if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (null).</li>
     * </ol>
     *
     * @param key
     * @return Current value or default value (null).
     */
    public static Integer getInteger(String key) {
        return getInteger(key, null);
    }

    /**
     * Returns the integer property for the specified key or the default value if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (can be null).</li>
     * </ol>
     *
     * @param key
     * @param def Default value or null.
     * @return Current value or default value.
     */
    public static Integer getInteger(String key, Integer def) {
        String property = getProperty(key);
        try {
            // Integer.parseInt does not trim, so " 42" or an empty found value fails to parse, is
            // logged, and falls back to def rather than throwing.
            return Optional.ofNullable(property).map(Integer::parseInt).orElse(def);
        } catch (NumberFormatException x) {
            logger.warn("Property '{}' contains an invalid integer value '{}'", key, property);
            return def;
        }
    }

    /**
     * Returns the long property for the specified key or the default value (null) if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (null).</li>
     * </ol>
     *
     * @param key
     * @return Current value or default value (null).
     */
    public static Long getLong(String key) {
        return getLong(key, null);
    }

    /**
     * Returns the long property for the specified key or the default value if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (can be null).</li>
     * </ol>
     *
     * @param key
     * @param def Default value or null.
     * @return Current value or default value.
     */
    public static Long getLong(String key, Long def) {
        String property = getProperty(key);
        try {
            // Same fallback as getInteger: an empty, padded or out-of-range value logs a warning
            // and returns def.
            return Optional.ofNullable(property).map(Long::parseLong).orElse(def);
        } catch (NumberFormatException x) {
            logger.warn("Property '{}' contains an invalid long value '{}'", key, property);
            return def;
        }
    }

    /**
     * Returns the Path property for the specified key or the default value (null) if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (null).</li>
     * </ol>
     *
     * @param key
     * @return Current value or default value (null).
     */
    public static Path getPath(String key) {
        return getPath(key, null);
    }

    /**
     * Returns the Path property for the specified key or the default value if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (can be null).</li>
     * </ol>
     *
     * @param key
     * @param def Default value or null.
     * @return Current value or default value.
     */
    public static Path getPath(String key, Path def) {
        String property = getProperty(key);
        try {
            // An empty found value is passed to Paths.get and gives an empty path, not def; only
            // an InvalidPathException falls back to def.
            return Optional.ofNullable(property).map(Paths::get).orElse(def);
        } catch (InvalidPathException x) {
            logger.warn("Property '{}' contains an invalid path '{}'", key, property);
            return def;
        }
    }

    /**
     * Returns the LocalDate property for the specified key or the default value (null) if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (null).</li>
     * </ol>
     *
     * @param key
     * @return Current value or default value (null).
     */
    public static LocalDate getLocalDate(String key) {
        return getLocalDate(key, null);
    }

    /**
     * Returns the LocalDate property for the specified key or the default value if not found or invalid. The property value is retrieved as follows:
     *
     * <ol>
     * <li>System property with the given key.</li>
     * <li>Environment variable with the same key (dots are replaced by underscores).</li>
     * <li>Environment variable with uppercase key (dots are replaced by underscores).</li>
     * <li>Environment variable with lowercase key (dots are replaced by underscores).</li>
     * <li>Default value (can be null).</li>
     * </ol>
     *
     * @param key
     * @param def Default value or null.
     * @return Current value or default value.
     */
    public static LocalDate getLocalDate(String key, LocalDate def) {
        String property = getProperty(key);
        try {
            // LocalDate.parse accepts only the ISO year-month-day form; any other format logs a
            // warning and returns def.
            return Optional.ofNullable(property).map(LocalDate::parse).orElse(def);
        } catch (DateTimeParseException x) {
            logger.warn("Property '{}' contains an invalid date value '{}'", key, property);
            return def;
        }
    }

    /**
     * Removes the property from the System properties.
     *
     * @param key
     */
    public static void remove(String key) {
        // Only the System property is removed; an environment variable for the same key still
        // answers getProperty afterwards.
        System.getProperties().remove(key);
    }

    /**
     * @return True if the Operating System is Windows
     */
    public static boolean isWindows() {
        return OS.contains("win");
    }

    /**
     * @return True if the Operating System is Mac
     */
    public static boolean isMac() {
        return OS.contains("mac");
    }

    /**
     * @return True if the Operating System is Unix
     */
    public static boolean isUnix() {
        // Any of the three substrings counts as Unix.
        return (OS.contains("nix") || OS.contains("nux") || OS.contains("aix"));
    }

    /**
     * @return True if the Operating System is Solaris
     */
    public static boolean isSolaris() {
        return OS.contains("sunos");
    }

    /**
     * @return Short code of the Operating System
     */
    public static String getOS() {
        // The first matching check decides the code, so the order of these branches matters; "err"
        // is returned when none match.
        if (isWindows()) {
            return "win";
        } else if (isMac()) {
            return "osx";
        } else if (isUnix()) {
            return "uni";
        } else if (isSolaris()) {
            return "sol";
        } else {
            return "err";
        }
    }
}
