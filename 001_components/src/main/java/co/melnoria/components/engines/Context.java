/*
 * A unit of engine state that remembers which worker is currently acting on it. It also offers
 * logging helpers that put the identifier from logId in front of each message. Every helper first
 * checks isLogActive, then builds its text through logMessage, so an implementer controls both the
 * prefix and whether anything is logged.
 */
package co.melnoria.components.engines;

import co.melnoria.components.errors.ThrowableUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public interface Context {

  Optional<Worker<? extends Context>> getProcessor();

  void setProcessor(Worker<? extends Context> processor);

  /**
   * Empty while no worker is set on the context.
   */
  default Optional<String> getProcessorName() {
    return getProcessor().map(w -> w.getClass().getName());
  }

  default Optional<String> getProcessorSimpleName() {
    return getProcessor().map(w -> w.getClass().getSimpleName());
  }

  /**
   * Always true here; an override returning false silences every logging helper of this interface.
   */
  default boolean isLogActive() {
    return true;
  }

  default void debug(Logger logger, String message) {
    if (isLogActive()) {
      logger.debug(logMessage(message));
    }
  }

  default void debug(Logger logger, String message, Object... args) {
    if (isLogActive()) {
      logger.debug(logMessage(message), args);
    }
  }

  default void info(Logger logger, String message) {
    if (isLogActive()) {
      logger.info(logMessage(message));
    }
  }

  default void info(Logger logger, String message, Object... args) {
    if (isLogActive()) {
      logger.info(logMessage(message), args);
    }
  }

  default void warn(Logger logger, String message) {
    if (isLogActive()) {
      logger.warn(logMessage(message));
    }
  }

  default void warn(Logger logger, String message, Object... args) {
    if (isLogActive()) {
      logger.warn(logMessage(message), args);
    }
  }

  default void error(Logger logger, String message) {
    if (isLogActive()) {
      logger.error(logMessage(message));
    }
  }

  default void error(Logger logger, String message, Object... args) {
    if (isLogActive()) {
      logger.error(logMessage(message), args);
    }
  }

  default void error(Logger logger, String message, Throwable error) {
    if (isLogActive()) {
      logger.error(logMessage(message), error);
    }
  }

  default void error(Logger logger, Throwable error) {
    if (isLogActive()) {
      logger.error(logMessage(ThrowableUtils.resolveCauseMessage(error)), error);
    }
  }

  default void error(Logger logger, String message, Throwable error, Object... args) {
    if (isLogActive()) {
      String formattedMessage = logMessage(message);
      // The SLF4J error overload that takes a Throwable takes no format arguments, so the
      // placeholders are filled here first. For example, "item {} failed" with args [3] and logId
      // "job-7" becomes "job-7 - item 3 failed".
      if (args != null) {
        FormattingTuple ft = MessageFormatter.arrayFormat(formattedMessage, args);
        formattedMessage = ft.getMessage();
      }
      logger.error(formattedMessage, error);
    }
  }

  /**
   * Joins logId and message with " - ". It falls back to whichever one is non-null and to an empty
   * string when both are null; logId null with message "done" gives "done".
   */
  default String logMessage(String message) {
    Optional<String> messageParam = Optional.ofNullable(message);
    Optional<String> logId = Optional.ofNullable(this.logId());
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

  /**
   * May return null; logMessage then uses the message alone.
   */
  String logId();

}
