/*
 * Checks RateLimiter.from. throttle sleeps until the total handled since construction fits the
 * given rate, and returns at once for rate 0 or total 0.
 */
package co.melnoria.components.time;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class RateLimiterTest {

    @Test
    void throttlesToTheAverageRateSinceConstruction() {
        long start = System.currentTimeMillis();
        RateLimiter limiter = RateLimiter.from(100);
        TimeUtils.threadWait(5);
        // 20 units at 100 per second need 200 ms from construction, so after the 5 ms wait
        // throttle sleeps for the rest.
        limiter.throttle(20);
        assertThat(System.currentTimeMillis() - start).isGreaterThanOrEqualTo(200);
    }

    @Test
    void noRateOrNoTotalDoesNotWait() {
        RateLimiter unlimited = RateLimiter.from(0);
        RateLimiter limited = RateLimiter.from(1);
        TimeUtils.threadWait(5);
        // Neither call may block: rate 0 means no limit, and a total of 0 fits any rate.
        assertTimeoutPreemptively(Duration.ofSeconds(1), () -> {
            unlimited.throttle(1_000);
            limited.throttle(0);
        });
    }

}
