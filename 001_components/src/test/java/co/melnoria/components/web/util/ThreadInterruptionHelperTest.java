/*
 * ThreadInterruptionHelper checks the current thread's interrupt flag, or an exception's cause
 * chain, and calls the supplied thrower when it finds an interruption. checkForInterruption throws
 * only while the flag is set, and clears it. checkForInterruptionExceptionCause reacts to an
 * InterruptedException in the chain, and to a ClosedChannelException only while the thread is
 * interrupted. hasInterruptionExceptionCause matches exact classes, so subclasses are not counted.
 */
package co.melnoria.components.web.util;

import co.melnoria.components.web.util.ThreadInterruptionHelper.ThrowerForInterruption;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatNullPointerException;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.CancellationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThreadInterruptionHelperTest {

    /**
     * Turns an interruption into an unchecked CancellationException, so the tests can check the
     * thrower was reached.
     */
    private final ThrowerForInterruption thrower = () -> {
        throw new CancellationException();
    };

    @AfterEach
    void clearFlag() {
        // Clears any flag a test left set, so it cannot affect later tests run on the same thread.
        Thread.interrupted();
    }

    @Test
    void throwsOnInterruptAndClearsTheFlag() {
        assertThatCode(() -> ThreadInterruptionHelper.checkForInterruption(thrower)).doesNotThrowAnyException();

        Thread.currentThread().interrupt();
        assertThatThrownBy(() -> ThreadInterruptionHelper.checkForInterruption(thrower))
                .isInstanceOf(CancellationException.class);
        // The flag is consumed, not left set, once the thrower has run.
        assertThat(Thread.currentThread().isInterrupted()).isFalse();
    }

    @Test
    void causesInTheChainTriggerTheThrower() {
        Throwable closed = new IOException(new ClosedChannelException());
        // A closed channel alone is not an interruption while the flag is clear.
        assertThatCode(() -> ThreadInterruptionHelper.checkForInterruptionExceptionCause(closed, thrower))
                .doesNotThrowAnyException();
        Thread.currentThread().interrupt();
        assertThatThrownBy(() -> ThreadInterruptionHelper.checkForInterruptionExceptionCause(closed, thrower))
                .isInstanceOf(CancellationException.class);

        Throwable interrupted = new RuntimeException(new IllegalStateException(new InterruptedException()));
        // An InterruptedException two causes deep reaches the thrower.
        assertThatThrownBy(() -> ThreadInterruptionHelper.checkForInterruptionExceptionCause(interrupted, thrower))
                .isInstanceOf(CancellationException.class);
        // A null thrower fails with NullPointerException once an interruption cause is found.
        assertThatNullPointerException()
                .isThrownBy(() -> ThreadInterruptionHelper.checkForInterruptionExceptionCause(interrupted, null));
    }

    @Test
    void recognisesExactInterruptionClassesAlongTheChain() {
        assertThat(ThreadInterruptionHelper.hasInterruptionExceptionCause(
                new RuntimeException(new IOException(new InterruptedIOException())))).isTrue();
        assertThat(ThreadInterruptionHelper.hasInterruptionExceptionCause(new RuntimeException(new IOException()))).isFalse();
        // SocketTimeoutException extends InterruptedIOException but is not counted, since matching
        // is by exact class.
        assertThat(ThreadInterruptionHelper.isInterruptionException(new SocketTimeoutException())).isFalse();
    }
}
