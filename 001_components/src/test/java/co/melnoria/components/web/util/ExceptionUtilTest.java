/*
 * Checks ExceptionUtil's cause-chain helpers and its rethrow rule. foreachCause visits the
 * throwable itself and then each cause, outermost first, and findRootCause returns the innermost
 * one. rethrowUncheckedException throws runtime exceptions and errors as they are, and wraps
 * checked exceptions in UndeclaredThrowableException.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExceptionUtilTest {

    @Test
    void walksTheCauseChainToTheRoot() {
        IOException root = new IOException("root");
        Throwable error = new IllegalStateException("top", new RuntimeException("middle", root));
        List<String> messages = new ArrayList<>();

        // The visitor is called for the top exception too, not only for its causes.
        ExceptionUtil.foreachCause(error, t -> messages.add(t.getMessage()));

        assertThat(messages).containsExactly("top", "middle", "root");
        assertThat(ExceptionUtil.findRootCause(error)).isSameAs(root);
        // A throwable with no cause is its own root.
        assertThat(ExceptionUtil.findRootCause(root)).isSameAs(root);
    }

    @Test
    void rethrowsUncheckedAsIsAndWrapsChecked() {
        IllegalStateException runtime = new IllegalStateException();
        AssertionError error = new AssertionError();
        IOException checked = new IOException();

        assertThatThrownBy(() -> ExceptionUtil.rethrowUncheckedException(runtime)).isSameAs(runtime);
        assertThatThrownBy(() -> ExceptionUtil.rethrowUncheckedException(error)).isSameAs(error);
        // A checked exception cannot be thrown as is from an unchecked path, so it arrives as the
        // cause of the wrapper.
        assertThatThrownBy(() -> ExceptionUtil.rethrowUncheckedException(checked))
                .isInstanceOf(UndeclaredThrowableException.class).hasCause(checked);
    }
}
