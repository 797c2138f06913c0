/*
 * Static helpers that walk a throwable's getCause() chain to render it as one line of text, find
 * its deepest cause or the first link of a given type, and turn a stack trace into a string or a
 * UTF-8 byte resource. Most public methods return null, false or an empty Optional for a null
 * throwable instead of throwing. Each chain walk stops when getCause() returns null, and the
 * rendering and deepest-cause walks also stop when it returns the same object.
 */
package co.melnoria.components.errors;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.core.io.ByteArrayResource;

public class ThrowableUtils {

  /**
   * Delegates to the complete form, so the whole chain is rendered with fully qualified class
   * names.
   */
  public static String prettyPrint(Throwable error) {
    return prettyPrintShort(error);
  }

  public static String prettyPrint(Throwable error, boolean complete) {
    return prettyPrintShort(error, complete);
  }

  public static String prettyPrintShort(Throwable error) {
    return prettyPrintShort(error, true);
  }

  /**
   * With complete true, every link from error down to its deepest cause is joined by " => "; e.g.
   * a RuntimeException "load" wrapping an IllegalStateException "closed" gives
   * "java.lang.RuntimeException: load => java.lang.IllegalStateException: closed". With complete
   * false, only the deepest cause is rendered, with its simple name: "IllegalStateException:
   * closed".
   */
  public static String prettyPrintShort(Throwable error, boolean complete) {
    if (Objects.isNull(error)) {
      return null;
    }
    StringBuilder print = new StringBuilder();
    if (complete) {
      print.append(prettyMessage(error));
      Throwable cause = null;
      Throwable result = error;

      // The result != cause test ends the walk if getCause() returns the throwable itself, which
      // would otherwise loop forever.
      while (null != (cause = result.getCause()) && (result != cause)) {
        result = cause;
        print.append(" => ").append(prettyMessage(result));
      }
    } else {
      print.append(prettyMessage(resolveCause(error), false));
    }
    return print.toString();
  }

  protected static String prettyMessage(Throwable error) {
    return prettyMessage(error, true);
  }

  /**
   * When getMessage() is null the ": message" part is left out and only the class name remains.
   */
  protected static String prettyMessage(Throwable error, boolean includePackage) {
    StringBuilder builder = new StringBuilder();
    if (includePackage) {
      builder.append(error.getClass().getName());
    } else {
      builder.append(error.getClass().getSimpleName());
    }
    if (Objects.nonNull(error.getMessage())) {
      builder.append(": ").append(error.getMessage());
    }
    return builder.toString();
  }

  /**
   * Follows getCause() to the last non-null link; a throwable without a cause is returned as is.
   */
  public static Throwable resolveCause(Throwable error) {
    if (Objects.isNull(error)) {
      return null;
    }

    Throwable cause = null;
    Throwable result = error;

    while (null != (cause = result.getCause()) && (result != cause)) {
      result = cause;
    }
    return result;
  }

  public static boolean isInstanceOfCause(Throwable error, Class<? extends Throwable> cause) {
    return Objects.nonNull(findInstanceOfCause(error, cause));
  }

  /**
   * True if any listed type occurs in the chain; an empty array gives false.
   */
  @SafeVarargs
  public static boolean isInstanceOfCause(Throwable error, Class<? extends Throwable>... causes) {
    return Stream.of(causes).anyMatch(cause -> isInstanceOfCause(error, cause));
  }

  @SafeVarargs
  public static boolean isNotInstanceOfCause(Throwable error,
                                             Class<? extends Throwable>... causes) {
    // True only if none of the types occurs in the chain; an empty array gives true, since
    // allMatch on an empty stream is true.
    return Stream.of(causes).allMatch(cause -> !isInstanceOfCause(error, cause));
  }

  public static boolean isNotInstanceOfCause(Throwable error, Class<? extends Throwable> cause) {
    return !isInstanceOfCause(error, cause);
  }

  /**
   * Returns the first link, starting with error itself, that is an instance of cause (subclasses
   * count), or null.
   */
  public static <T extends Throwable> T findInstanceOfCause(Throwable error, Class<T> cause) {
    if (Objects.isNull(error)) {
      return null;
    }

    Throwable currentCause = null;
    Throwable result = error;

    while (null != (currentCause = result.getCause()) && !cause.isInstance(result)) {
      result = currentCause;
    }

    // The loop exits at the last link without testing it, so this check also covers the deepest
    // cause.
    return cause.isInstance(result) ? cause.cast(result) : null;

  }

  public static <T extends Throwable> Optional<T> getInstanceOfCause(Throwable error,
                                                                     Class<T> cause) {
    return Optional.ofNullable(findInstanceOfCause(error, cause));
  }

  /**
   * The deepest cause's message may be null even when error is not null.
   */
  public static String resolveCauseMessage(Throwable error) {
    if (error == null) {
      return null;
    }

    Throwable cause = resolveCause(error);
    return cause.getMessage();
  }

  public static String resolveCauseMessageOrPrint(Throwable error) {
    if (error == null) {
      return null;
    }

    // Falls back to the full chain from prettyPrint when the deepest cause has no message.
    return getCauseMessage(error).orElseGet(() -> prettyPrint(error));
  }

  public static Optional<String> getCauseMessage(Throwable error) {
    return Optional.ofNullable(resolveCauseMessage(error));
  }

  /**
   * Captures the text printStackTrace would print, including its "Caused by" sections.
   */
  public static String stackTrace2String(Throwable error) {
    if (Objects.isNull(error)) {
      return null;
    }

    Writer result = new StringWriter();
    PrintWriter printWriter = new PrintWriter(result);
    error.printStackTrace(printWriter);
    return result.toString();
  }

  public static String causeStackTrace2String(Throwable error) {
    if (Objects.isNull(error)) {
      return null;
    }

    // Only the deepest cause's stack trace is printed, not the outer wrappers.
    return stackTrace2String(resolveCause(error));
  }

  public static ByteArrayResource stacktrace2Resource(Throwable error) {
    Writer result = new StringWriter();
    PrintWriter printWriter = new PrintWriter(result);
    error.printStackTrace(printWriter);

    // The whole stack trace is encoded as UTF-8 bytes held in memory by the resource.
    return new ByteArrayResource(result.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * All members are static; the private constructor keeps the class from being instantiated.
   */
  private ThrowableUtils() {}

}
