/*
 * Static helpers for throwable cause chains: visiting each link, finding the innermost cause, and
 * rethrowing any throwable without a throws clause.
 */
package co.melnoria.components.web.util;

import java.lang.reflect.UndeclaredThrowableException;

public class ExceptionUtil {
    /**
     * Traverses the 'cause' chain of the throwable, calling the consumer for each one.
     */
    public static void foreachCause(Throwable throwable, CauseConsumer consumer) {
        // do-while, so the given throwable itself is passed first; a null argument reaches the
        // consumer and then fails on getCause().
        do {
            consumer.accept(throwable);
            throwable = throwable.getCause();
        } while (throwable != null);
    }

    public static void rethrowUncheckedException(Throwable unchecked) {
        if (unchecked instanceof RuntimeException) {
            throw (RuntimeException) unchecked;
        } else if (unchecked instanceof Error) {
            throw (Error) unchecked;
        } else {
            // Checked exceptions are wrapped so they can leave without a throws clause; no branch
            // returns normally.
            throw new UndeclaredThrowableException(unchecked);
        }
    }


    public static Throwable findRootCause(Throwable throwable) {
        Throwable rootCause = throwable;
        while (rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        return rootCause;
    }

    @FunctionalInterface
    public interface CauseConsumer {
        public void accept(Throwable throwable);
    }
}
