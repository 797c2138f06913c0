/*
 * Null and blank normalisation, boolean and integer parsing, camel-case conversion, and reading or
 * writing bean properties by dotted path. The path methods split at the first dot, read that
 * segment through a Spring bean wrapper and recurse on the rest, so getProperty, setProperty and
 * getOrDefault share one walk, and the variants of nullIfEmpty, defaultIfNullOrEmpty, trim and
 * trimOrNull taking a path combine a read, a transform and a write-back.
 */
package co.melnoria.components.web.util;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Utility methods to manipulate Java Bean Properties of Objects.
 * Includes advanced Spring Property Access utility.
 */
public class PropertyUtil {
    /**
     * Returns null for null, blank strings, empty arrays (primitive ones included, via
     * arrayToList), empty collections and maps, and enum classes with no constants; anything else
     * comes back as is. Example: "  " gives null, "a" gives "a".
     */
    @SuppressWarnings("unchecked")
    public static <T> T nullIfEmpty(T o) {
        if (o != null) {
            if (o instanceof String && ((String) o).isEmpty()) {
                return null;
            } else if (o instanceof String && ((String) o).trim().length() == 0) {
                return null;
            } else if (o.getClass().isArray() && CollectionUtils.arrayToList(o).isEmpty()) {
                return null;
            } else if (o instanceof Collection && ((Collection<?>) o).isEmpty()) {
                return null;
            } else if (o instanceof Map && ((Map<?, ?>) o).isEmpty()) {
                return null;
            } else if (o instanceof Class && ((Class<?>) o).isEnum()
                    && ((Class<? extends Enum<?>>) o).getEnumConstants().length == 0) {
                return null;
            } else {
                return o;
            }
        }
        return null;
    }

    public static <T extends Number> T nullIf(T n, final Number nullInd) {
        if (n != null) {
            // Compared as doubles, so nullIf(5, 5.0) and nullIf(5L, 5) both give null; nullInd
            // must not be null when n is not.
            if (n.doubleValue() == nullInd.doubleValue()) {
                return null;
            } else {
                return n;
            }
        }
        return null;
    }

    public static void nullIfEmpty(Object o, String path) {
        Object value = getProperty(o, path);
        value = nullIfEmpty(value);
        // Writes only when the value is empty, replacing it with null; non-empty values are left
        // untouched.
        if (value == null) {
            setProperty(o, path, value);
        }
    }

    public static void defaultIfNullOrEmpty(Object o, String path, Object def) {
        Object value = getProperty(o, path);
        value = nullIfEmpty(value);
        if (value == null) {
            setProperty(o, path, def);
        }
    }


    /**
     * "1" and "on" in any case give true, other strings follow Boolean.parseBoolean, so only
     * "true" in any case; other types such as Integer 1 give false.
     */
    public static boolean parseBoolean(Object value) {
        if (Objects.isNull(value)) {
            return false;
        }
        if (value instanceof String) {
            if ("1".equals(value.toString()) || "on".equalsIgnoreCase(value.toString())) {
                return true;
            }
            return Boolean.parseBoolean((String) value);
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value.getClass() == boolean.class) {
            return (boolean) value;
        }

        return false;
    }


    public static String trim(String value) {
        if (value != null) {
            return value.trim();
        }
        return null;
    }

    public static String trimOrNull(String value) {
        // Example: "  x " gives "x" and "   " gives null.
        return nullIfEmpty(trim(value));
    }


    public static void trim(Object o, String path) {
        Object value = getProperty(o, path);
        // Only String values are rewritten; null and other types leave the property alone.
        if (value instanceof String) {
            value = trim((String) value);
            setProperty(o, path, value);
        }
    }


    public static void trimOrNull(Object o, String path) {
        Object value = getProperty(o, path);
        if (value instanceof String) {
            value = trimOrNull((String) value);
            setProperty(o, path, value);
        }
    }

    public static Integer parseInteger(String value) {
        if (Objects.isNull(value)) {
            return null;
        }
        try {
            // parseInt does not trim, so " 12" gives null, as does any out-of-range or non-numeric
            // text.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // value is not parse-able
        }
        return null;
    }


    public static String dottedToCamel(final String dotted) {
        return toCamel(dotted, ".");
    }


    public static String lowdashedToCamel(final String lowdashed) {
        return toCamel(lowdashed, "_");
    }

    public static String toCamel(final String value, final String ind) {

        // No delimiter means the value is returned as it is; a null value fails here.
        if (value.indexOf(ind) < 0) {
            return value;
        }

        // The delimiter is a literal string, not a regex; every segment after the first is
        // capitalized, so "user.first.name" gives "userFirstName" and the empty segment in "a..b"
        // adds nothing, giving "aB".
        String[] paths = StringUtils.delimitedListToStringArray(value, ind);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paths.length; i++) {
            if (i == 0) {
                builder.append(paths[i]);
            } else {
                builder.append(StringUtils.capitalize(paths[i]));
            }
        }

        return builder.toString();

    }

    public static Object getProperty(Object current, String path) {
        if (!StringUtils.hasText(path)) {
            return null;
        }


        // Example: "address.city" reads current's address property, then city from that object.
        int dot = path.indexOf('.');
        if (dot > -1) {
            String propertyName = path.substring(0, dot);
            Object nextObject = PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(propertyName);
            String nextAttribute = path.substring(dot + 1);
            return getProperty(nextObject, nextAttribute);
        }
        return PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(path);
    }

    public static void setProperty(Object current, String path, Object value) {
        if (!StringUtils.hasText(path)) {
            return;
        }

        int dot = path.indexOf('.');
        if (dot > -1) {
            String propertyName = path.substring(0, dot);
            Object nextObject = PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(propertyName);
            String nextAttribute = path.substring(dot + 1);
            setProperty(nextObject, nextAttribute, value);
            return;
        }
        // Only the last segment is written; earlier segments are read to reach the owning object.
        PropertyAccessorFactory.forBeanPropertyAccess(current).setPropertyValue(path, value);
    }

    public static <T> T getOrDefault(Object current, String path, T def) {
        if (!StringUtils.hasText(path)) {
            // A blank path yields null, not def.
            return null;
        }

        int dot = path.indexOf('.');
        if (dot > -1) {
            String propertyName = path.substring(0, dot);
            Object nextObject = PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(propertyName);
            String nextAttribute = path.substring(dot + 1);
            return getOrDefault(nextObject, nextAttribute, def);
        }
        else {
            Object property = PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(path);
            // def replaces only a null final value; an empty string or collection is returned as
            // is.
            return getOrDefault((T) property, def);
        }

    }

    public static <T> T getOrDefault(T property, T def) {
        return property == null ? def : property;
    }

    public static String removeTrailingSlash(String value) {
        // Removes at most one slash at the end: "a//" becomes "a/".
        return value.replaceAll("/$", "");
    }

    private PropertyUtil() {
    }
}
