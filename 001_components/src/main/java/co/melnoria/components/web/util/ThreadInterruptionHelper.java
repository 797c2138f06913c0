/*
 * Decides whether a failure comes from a thread interruption and, if so, calls a caller-supplied
 * ThrowerForInterruption to raise a runtime exception. checkForInterruptionExceptionCause walks a
 * cause chain and tests each link with checkForInterruptionException, which throws through
 * checkForInterruption or throwsForInterruption; isInterruptionException and
 * hasInterruptionExceptionCause only report, using the class set.
 */
package co.melnoria.components.web.util;

import java.io.InterruptedIOException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class ThreadInterruptionHelper {

    /**
     * Matched by exact class in isInterruptionException, so subclasses not listed here do not
     * count.
     */
    private static final Set<Class<?>> exceptions =
            Arrays.asList(ClosedChannelException.class,
                    ClosedByInterruptException.class,
                    InterruptedIOException.class,
                    InterruptedException.class)
                    .stream()
                    .collect(Collectors.toSet());

    public static interface ThrowerForInterruption {
        void throwNow() throws RuntimeException;
    }

    public static void checkForInterruption(ThrowerForInterruption thrower) {
        // isInterrupted reads the flag without clearing it; if throwNow returns normally, the flag
        // stays cleared.
        if (Thread.currentThread().isInterrupted()) {
            // clear the interrupted flag before throwing
            Thread.interrupted();

            throwsForInterruption(thrower);
        }
    }

    public static void throwsForInterruption(ThrowerForInterruption thrower) {
        // Whether an exception really leaves depends on the thrower; if throwNow returns, callers
        // carry on.
        if (thrower == null)
            throw new NullPointerException("thrower");

        // call thrower here
        thrower.throwNow();
    }

    /**
     * Walks the cause chain of the given error and checks each cause for an
     * interruption related exception.
     *
     * @param thrower this is the object responsible for throwing a RuntimeException on interruption.
     */
    public static void checkForInterruptionExceptionCause(Throwable error, ThrowerForInterruption thrower) {

        Throwable throwable = error;
        do {
            checkForInterruptionException(throwable, thrower);
            throwable = throwable.getCause();
        } while (throwable != null);
    }

    public static void checkForInterruptionException(Throwable cause,
            ThrowerForInterruption thrower) {
        // Channel and IO failures can happen without an interrupt, so they throw only if the
        // current thread's flag is still set; an InterruptedException throws unconditionally.
        if (cause instanceof ClosedChannelException
                || cause instanceof ClosedByInterruptException
                || cause instanceof InterruptedIOException) {
            checkForInterruption(thrower);
        }

        if (cause instanceof InterruptedException) {
            throwsForInterruption(thrower);
        }
    }

    public static boolean isInterruptionException(Throwable error) {
        return exceptions.contains(error.getClass());
    }

    public static boolean hasInterruptionExceptionCause(Throwable error) {
        Throwable throwable =  error;
        boolean found = false;
        do {
               // Stops at the first link whose class is in the set; a RuntimeException caused by
               // an InterruptedException gives true.
               found = isInterruptionException(throwable);
            throwable = throwable.getCause();
        } while (!found && throwable != null);
        return found;
    }

    private ThreadInterruptionHelper() { /* statics only */ }
}
