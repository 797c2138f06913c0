/*
 * Contract for an external command: id, environment, argument vector, optional stdin and optional
 * logger, with execute returning its typed Response. Default methods derive validity and a
 * printable command line from the arguments, and route logging through logger() with every message
 * prefixed by the id, logging nothing when no logger is set.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.errors.ThrowableUtils;
import co.melnoria.components.system.process.io.Stdin;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

public interface Command<R extends Response<?>> {
	
	String getId();
	
	Map<String, String> getEnvironment();
	
	default boolean isEnvironmentPresent() {
		var environment = getEnvironment();
		return environment != null && !environment.isEmpty();
	}
	
	String[] getArguments();
	
	default String argumentsToString() {
		var arguments = getArguments();
		var builder = new StringBuilder();
		// Null or empty arguments print as the placeholder <...>; otherwise they are joined by
		// single spaces, so {ls, -l} gives ls -l.
		if (isValid()) {
			for (var i = 0; i < arguments.length; i++) {
				if (i > 0) builder.append(" ");
				builder.append(arguments[i]);
			}
		} else {
			builder.append("<...>");
		}
		return builder.toString();
	}
	
	default boolean isValid() {
		var arguments = getArguments();
		return arguments != null && arguments.length > 0; 
	}
	
	Stdin getStdin();
	
	default boolean hasStdin() {
		return getStdin() != null;
	}
	
	R execute();
	
	Optional<Logger> logger();

	default void debug(String message) {
		logger().ifPresent(l -> l.debug(logMessage(message)));
	}
	
	default void debug(Logger logger, String message, Object...args) {
		logger().ifPresent(l -> l.debug(logMessage(message), args));
	}
	
	default void info(Logger logger, String message) {
		logger().ifPresent(l -> l.info(logMessage(message)));
	}

	default void info(Logger logger, String message, Object...args) {
		logger().ifPresent(l -> l.info(logMessage(message), args));
	}
	
	default void warn(Logger logger, String message) {
		logger().ifPresent(l -> l.warn(logMessage(message)));
	}

	default void warn(Logger logger, String message, Object...args) {
		logger().ifPresent(l -> l.warn(logMessage(message), args));
	}
	
	default void error(Logger logger, String message) {
		logger().ifPresent(l -> l.error(logMessage(message)));
	}

	default void error(Logger logger, String message, Object...args) {
		logger().ifPresent(l -> l.error(logMessage(message), args));
	}
	
	default void error(Logger logger, String message, Throwable error) {
		logger().ifPresent(l -> l.error(logMessage(message), error));
	}
	
	default void error(Logger logger, Throwable error) {
		// The logged text is ThrowableUtils.resolveCauseMessage of the error, prefixed with the
		// id, with the throwable attached.
		logger().ifPresent(l -> l.error(logMessage(ThrowableUtils.resolveCauseMessage(error)), error));
	}
	
	/**
	 * Id and message join with " - ", so id 1a2b and message started give 1a2b - started; if only
	 * one is non-null it is returned alone, and with neither the result is empty.
	 */
	default String logMessage(String message) {
		var messageParam = Optional.ofNullable(message);
		var logId = Optional.ofNullable(getId());
		if (logId.isPresent() && messageParam.isPresent()) {
			return logId.get().concat(" - ").concat(message);
		} else if (logId.isPresent()) {
			return logId.get();
		} else if (messageParam.isPresent()) {
			return message;
		} else {
			return "";
		}
	}
}
