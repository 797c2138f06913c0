/*
 * Reads typed values from a result map by column name, trying the exact name, then lowercase, then
 * uppercase. Numeric values are converted to Integer, Long or Double, and the caller's default is
 * returned when the value is absent or not a Number.
 */
package co.melnoria.components.jdbc.ibatis;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;
import java.util.Optional;

public class ResultObjectMapUtils {

	private ResultObjectMapUtils() {

	}

	/**
	 * getOrDefault evaluates every argument eagerly and falls back only when a key is absent. A
	 * key present with a null value therefore returns null without trying the other spellings.
	 * Example: "Name" against a map holding "NAME" misses the exact and lowercase keys and finds
	 * the uppercase one.
	 */
	public static Object getValue(Map<String, Object> resultObject, String column) {
		return resultObject.getOrDefault(
				column,
				resultObject.getOrDefault(
						column.toLowerCase(),
						resultObject.get(column.toUpperCase())));
	}

	public static String getString(Map<String, Object> resultObject, String column) {
		return getString(resultObject, column, null);
	}

	/**
	 * The default is used when the column is missing or null; otherwise the value's toString is
	 * returned.
	 */
	public static String getString(Map<String, Object> resultObject, String column, String def) {
		return Optional.ofNullable(getValue(resultObject, column))
				.map(Object::toString)
				.orElse(def);
	}

	public static Integer getInteger(Map<String, Object> resultObject, String column) {
		return getInteger(resultObject, column, null);
	}

	public static Integer getInteger(Map<String, Object> resultObject, String column, Integer def) {
		return Optional.ofNullable(getIntegerRaw(resultObject, column))
				.orElse(def);
	}

	public static Long getLong(Map<String, Object> resultObject, String column) {
		return getLong(resultObject, column, null);
	}

	public static Long getLong(Map<String, Object> resultObject, String column, Long def) {
		return Optional.ofNullable(getLongRaw(resultObject, column))
				.orElse(def);
	}

	public static Double getDouble(Map<String, Object> resultObject, String column) {
		return getDouble(resultObject, column, null);
	}

	public static Double getDouble(Map<String, Object> resultObject, String column, Double def) {
		return Optional.ofNullable(getDoubleRaw(resultObject, column))
				.orElse(def);
	}

	/**
	 * Any Number is converted by intValue(), which drops fractions (12.9 gives 12) and keeps only
	 * the low-order bits when out of range. Non-numbers such as the String "12" give null, so the
	 * caller's default applies.
	 */
	protected static Integer getIntegerRaw(Map<String, Object> resultObject, String column) {
		Object value = getValue(resultObject, column);
		if (value != null) {
			if (value instanceof Number) {
				return numberOf(value).intValue();
			}
			if (value instanceof BigInteger) {
				return bigIntegerOf(value).intValueExact();
			}
			if (value instanceof BigDecimal) {
				return bigDecimalOf(value).intValueExact();
			}
		}
		return null;
	}

	/**
	 * longValue() truncates fractions the same way; non-Number values give null.
	 */
	protected static Long getLongRaw(Map<String, Object> resultObject, String column) {
		Object value = getValue(resultObject, column);
		if (value != null) {
			if (value instanceof Number) {
				return numberOf(value).longValue();
			}
			if (value instanceof BigInteger) {
				return bigIntegerOf(value).longValueExact();
			}
			if (value instanceof BigDecimal) {
				return bigDecimalOf(value).longValueExact();
			}
		}
		return null;
	}

	/**
	 * doubleValue() can lose precision for longs above 2^53; non-Number values give null.
	 */
	protected static Double getDoubleRaw(Map<String, Object> resultObject, String column) {
		Object value = getValue(resultObject, column);
		if (value != null) {
			if (value instanceof Number) {
				return Number.class.cast(value).doubleValue();
			}
			if (value instanceof Double) {
				return doubleOf(value);
			}
		}
		return null;
	}

	private static Number numberOf(Object v) {
		return Number.class.cast(v);
	}

	private static Double doubleOf(Object v) {
		return Double.class.cast(v);
	}

	private static BigInteger bigIntegerOf(Object v) {
		return BigInteger.class.cast(v);
	}

	private static BigDecimal bigDecimalOf(Object v) {
		return BigDecimal.class.cast(v);
	}

	/**
	 * Unlike the typed getters, a present non-Number value makes this cast throw
	 * ClassCastException rather than return null.
	 */
	public static Number getNumber(Map<String, Object> resultObject, String column) {
		return Optional.ofNullable(getValue(resultObject, column))
				.map(ResultObjectMapUtils::numberOf)
				.orElse(null);
	}

}
