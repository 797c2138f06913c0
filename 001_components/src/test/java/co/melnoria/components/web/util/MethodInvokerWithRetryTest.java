/*
 * MethodInvokerWithRetry calls a method by name on a target with arguments. It retries on failure
 * the given number of times, with an optional delay in milliseconds between attempts. Once retries
 * run out, it rethrows the last error or wraps it in the exception class given to with. A skip
 * list stops retrying for listed types and their subtypes. A thrower is called when the thread is
 * interrupted. The Flaky target counts calls across the assertions in a test, which is why the
 * expected failure numbers keep rising.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.jupiter.api.Test;

class MethodInvokerWithRetryTest {

    /**
     * Fails while the call count is at most failures, putting the call number into the message;
     * later calls return the argument plus that number.
     */
    static class Flaky {
        int calls;
        int failures;

        String call(String s) {
            if (++calls <= failures) {
                throw new IllegalStateException("fail " + calls);
            }
            return s + calls;
        }

        void interrupted() throws InterruptedException {
            calls++;
            throw new InterruptedException();
        }
    }

    /**
     * Has a Throwable constructor, so the invoker can build it from its class around the last
     * error.
     */
    public static class Wrapped extends RuntimeException {
        public Wrapped(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Offers only a String constructor, so it cannot wrap a cause.
     */
    public static class NoThrowableConstructor extends RuntimeException {
        public NoThrowableConstructor(String message) {
            super(message);
        }
    }

    private final Flaky flaky = new Flaky();

    @Test
    void retriesUntilTheMethodSucceeds() {
        flaky.failures = 2;

        // Two retries allow three calls: calls 1 and 2 fail, and call 3 returns x3.
        String result = new MethodInvokerWithRetry().invoke(2, 1L, flaky, "call", "x");

        assertThat(result).isEqualTo("x3");
    }

    @Test
    void lastErrorIsWrappedOrRethrownOnceRetriesRunOut() {
        flaky.failures = 9;
        // One retry means calls 1 and 2; the second failure is rethrown unwrapped.
        assertThatThrownBy(() -> new MethodInvokerWithRetry().invoke(1, null, flaky, "call", "x"))
                .isInstanceOf(IllegalStateException.class).hasMessage("fail 2");
        // Call 3 fails with no retries left, and the error is wrapped in Wrapped.
        assertThatThrownBy(() -> MethodInvokerWithRetry.with(Wrapped.class).invoke(0, null, flaky, "call", "x"))
                .isInstanceOf(Wrapped.class).hasCauseInstanceOf(IllegalStateException.class);
        // For call 4, Wrapped cannot be built from this class, so the original error is thrown
        // instead.
        assertThatThrownBy(() -> MethodInvokerWithRetry.with(NoThrowableConstructor.class).invoke(0, null, flaky, "call", "x"))
                .isInstanceOf(IllegalStateException.class).hasMessage("fail 4");
        // An Integer argument matches no call(String) method, so the lookup fails with
        // IllegalArgumentException.
        assertThatThrownBy(() -> new MethodInvokerWithRetry().invoke(0, null, flaky, "call", 1))
                .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void skipListedTypesAndSubtypesAreNotRetriedNorWrapped() {
        flaky.failures = 9;
        // The null leaves out the interruption thrower here.
        MethodInvokerWithRetry invoker = MethodInvokerWithRetry.with(Wrapped.class, null, List.of(RuntimeException.class));

        // IllegalStateException is a RuntimeException, so the first failure ends the run at once,
        // neither retried nor wrapped.
        assertThatThrownBy(() -> invoker.invoke(3, null, flaky, "call", "x"))
                .isInstanceOf(IllegalStateException.class).hasMessage("fail 1");
    }

    @Test
    void interruptionStopsRetryingThroughTheThrower() {
        // The thrower turns an interruption into an unchecked CancellationException.
        MethodInvokerWithRetry invoker = MethodInvokerWithRetry.with(Wrapped.class, () -> {
            throw new CancellationException("stopped");
        });

        // The InterruptedException from the method ends the run through the thrower after one
        // call, despite three retries.
        assertThatThrownBy(() -> invoker.invoke(3, null, flaky, "interrupted"))
                .isInstanceOf(CancellationException.class);
        assertThat(flaky.calls).isEqualTo(1);

        // an interrupt during the wait between retries stops them too
        flaky.failures = 9;
        // The flag set beforehand lets call 2 run and fail; the one-second wait that follows is
        // then cut short and no further call is made.
        Thread.currentThread().interrupt();
        assertThatThrownBy(() -> invoker.invoke(3, 1_000L, flaky, "call", "x"))
                .isInstanceOf(CancellationException.class);
        assertThat(flaky.calls).isEqualTo(2);
    }
}
