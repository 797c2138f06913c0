/*
 * Paces a caller so that a running count of processed items keeps to maxPerSecond, measured from
 * construction. throttle takes the cumulative count, works out how long that many items should
 * have taken at the rate, and sleeps off any lead over the elapsed time. Each sleep is added to
 * totalSleepDuration.
 */
package co.melnoria.components.time;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

public class RateLimiter {
    private final double maxPerSecond;
    private final long startTime;
    private Duration totalSleepDuration;

    public RateLimiter(double maxPerSecond) {
        startTime = System.currentTimeMillis();
        totalSleepDuration = Duration.ZERO;

        this.maxPerSecond = maxPerSecond;
    }

    public static RateLimiter from(double maxPerSecond) {
        return new RateLimiter(maxPerSecond);
    }

    public void throttle(long currentTotal) {
        long sleepMillis = getSleepMillis(currentTotal);
        if (sleepMillis > 0) {
            totalSleepDuration = totalSleepDuration.plus(sleepMillis, ChronoUnit.MILLIS);
            TimeUtils.threadWait(sleepMillis);
        }
    }

    private long getSleepMillis(long currentTotal) {
        return toSleepMillis(currentTotal, System.currentTimeMillis() - startTime, maxPerSecond);
    }

    private long toSleepMillis(long currentTotal, long elapsedMillis, double maxPerSecond) {
        // A non-positive count or rate, or a call in the same millisecond as construction, gives
        // no sleep; this also keeps the division below to a positive rate.
        if (currentTotal <= 0 || maxPerSecond <= 0 || elapsedMillis == 0)
            return 0; // do not throttle

        // Example: 150 items at 100 per second should take 1500 ms, so after 1200 ms elapsed this
        // gives a 300 ms sleep.
        long m = (long) (((currentTotal / maxPerSecond) * 1000d) - elapsedMillis);
        return m <= 0l ? 0 : m;
    }

}
