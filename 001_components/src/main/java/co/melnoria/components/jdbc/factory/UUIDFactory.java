/*
 * Builds string identifiers in several shapes: hexadecimal milliseconds of a date, random UUID
 * text, lowercase TSIDs with an optional prefix, or the hex of one half of a random UUID. It also
 * assigns a fresh UUID to an object's String id property. setId finds a one-argument String setter
 * named "set" plus the capitalized property, caches that Method per class and property name in a
 * shared map, and invokes it. Without such a setter the object comes back unchanged.
 */
package co.melnoria.components.jdbc.factory;

import co.melnoria.components.random.RandomUtils;
import co.melnoria.components.time.TimeUtils;

import io.hypersistence.tsid.TSID;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

public class UUIDFactory {

	public static final String DEFAULT_ID = "id";

	private UUIDFactory() {

	}

	/**
	 * Hexadecimal string of the given value
	 * @param value
	 * @return
	 */
	protected static String toHex(long value) {
		return Long.toHexString(value);
	}

	public static String fromNow() {
		return fromDate(TimeUtils.now());
	}

	/**
	 * Hex of epoch milliseconds, for example 255 ms gives "ff"; a null date throws
	 * NullPointerException.
	 */
	public static String fromDate(Date date) {
		return toHex(date.getTime());
	}

	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	public static String tsid() {
		return TSID.Factory.getTsid().toLowerCase();
	}

	public static String tsid(String prefix) {
		return prefix.concat(tsid());
	}

	/**
	 * Returns one of the two 64-bit halves of a fresh random UUID, chosen by
	 * RandomUtils.switchOn().
	 */
	public static String significantBits() {
		return RandomUtils.switchOn() ? leastSignificantBits() : mostSignificantBits();
	}

	/**
	 * Long.toHexString drops leading zeros and prints negatives as 16 two's-complement digits, so
	 * the length varies from 1 to 16 characters.
	 */
	public static String leastSignificantBits() {
		return UUIDFactory.toHex(UUID.randomUUID().getLeastSignificantBits());
	}

	public static String mostSignificantBits() {
		return UUIDFactory.toHex(UUID.randomUUID().getMostSignificantBits());
	}

	public static <T> T setId(T o) {
		return setId(o, DEFAULT_ID);
	}

	public static <T> T setId(T o, String idProp) {
		return viaReflection(o, idProp);
	}

	/**
	 * Writes only when the property is writable and declared as String; otherwise o is returned
	 * untouched.
	 */
	protected static final <T> T viaBeanWrapper(T o, String idProp) {
		BeanWrapper wrapper = new BeanWrapperImpl(o);
		if (wrapper.isWritableProperty(idProp) && wrapper.getPropertyType(idProp).equals(String.class)) {
			wrapper.setPropertyValue(idProp, uuid());
		}
		return o;
	}

	protected static final <T> T viaReflection(T o, String idProp) {
		Method setter = findSetter(o.getClass(), idProp);
		if (setter != null) {
			ReflectionUtils.invokeMethod(setter, o, uuid());
		}
		return o;
	}

	/* Reduce reflection lookup */
	private static final Map<Class<?>, Map<String, Method>> setters = new HashMap<Class<?>, Map<String, Method>>();

	/**
	 * The global lock is held only to fetch or create the per-class map, and the per-class lock
	 * guards the lookup. Callers for different classes therefore do not wait on each other's
	 * reflection. A missing setter is not cached, so a class without one is searched again on
	 * every call. Example: "id" looks for setId(String).
	 */
	private static Method findSetter(Class<? extends Object> clazz, String idProp) {
		Map<String, Method> methods = null; // method for class <clazz>
		Method setter = null;               // method for field <idProp>
		synchronized (setters) {
			methods = setters.get(clazz);
			if (methods == null) {
				methods = new HashMap<String, Method>();
				setters.put(clazz, methods);
			}
		}
		synchronized (methods) {
			setter = methods.get(idProp);
			if (setter == null) {
				setter = ReflectionUtils.findMethod(clazz, "set".concat(StringUtils.capitalize(idProp)), String.class);
				if (setter != null) {
					methods.put(idProp, setter);
				}
			}
		}
		return setter;
	}

}
