/*
 * Checks ThrowableUtils on a three-level chain: IllegalStateException, caused by
 * UncheckedIOException, caused by IOException. The tests cover printing the chain, finding its
 * root cause and message, and rendering stack traces as text or as a resource. They also cover
 * searching the chain for given exception types.
 */
package co.melnoria.components.errors;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ThrowableUtilsTest {

  private final IOException root = new IOException("disk full");
  private final IllegalStateException error = new IllegalStateException("save failed", new UncheckedIOException("copy", root));

  @Test
  void printsAndResolvesTheCauseChain() {
    // Each link prints as full class name and message, joined by "=>".
    assertThat(ThrowableUtils.prettyPrint(error))
        .isEqualTo("java.lang.IllegalStateException: save failed => java.io.UncheckedIOException: copy => java.io.IOException: disk full");
    // With false, only the root cause prints, under its simple class name.
    assertThat(ThrowableUtils.prettyPrint(error, false)).isEqualTo("IOException: disk full");
    assertThat(ThrowableUtils.resolveCause(error)).isSameAs(root);
    // The root's message is used when it has one.
    assertThat(ThrowableUtils.resolveCauseMessageOrPrint(error)).isEqualTo("disk full");
    // When the root has no message the whole chain is printed, and a link without a message shows
    // just its class name.
    assertThat(ThrowableUtils.resolveCauseMessageOrPrint(new RuntimeException("top", new IllegalStateException())))
        .isEqualTo("java.lang.RuntimeException: top => java.lang.IllegalStateException");
    assertThat(ThrowableUtils.causeStackTrace2String(error)).startsWith("java.io.IOException: disk full");
    // The resource holds the same text as stackTrace2String, encoded as UTF-8, including the
    // Caused by lines.
    assertThat(new String(ThrowableUtils.stacktrace2Resource(error).getByteArray(), StandardCharsets.UTF_8))
        .isEqualTo(ThrowableUtils.stackTrace2String(error)).contains("Caused by: java.io.IOException: disk full");
    // A null throwable prints as null.
    assertThat(ThrowableUtils.prettyPrint(null)).isNull();
  }

  @Test
  void findsTheOutermostCauseOfAType() {
    // The search starts at the outer exception, which already is a RuntimeException.
    assertThat(ThrowableUtils.findInstanceOfCause(error, RuntimeException.class)).isSameAs(error);
    assertThat(ThrowableUtils.findInstanceOfCause(error, IOException.class)).isSameAs(root);
    assertThat(ThrowableUtils.getInstanceOfCause(error, SQLException.class)).isEmpty();
    // True if any of the given types appears in the chain.
    assertThat(ThrowableUtils.isInstanceOfCause(error, SQLException.class, IOException.class)).isTrue();
    assertThat(ThrowableUtils.isNotInstanceOfCause(error, SQLException.class, IOException.class)).isFalse();
  }

}
