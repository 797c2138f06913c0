/*
 * Checks the static date helpers in TimeUtils: expiry against the current time, start and end of a
 * day, short date formatting, and the counters and range checks between two dates. The second test
 * sets the JVM-wide default time zone, which toDate conversions depend on. It saves the old zone
 * first and restores it in a finally block, so a failed assertion cannot leave Paris time behind
 * for later tests.
 */
package co.melnoria.components.time;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeUtilsTest {

    @Test
    void expiresBoundsDaysAndFormats() {
        // Judging by the assertions below, now(-1) is a moment about one day in the past.
        Date yesterday = TimeUtils.now(-1);
        assertThat(TimeUtils.isExpired(yesterday)).isTrue();
        assertThat(TimeUtils.isExpired(TimeUtils.now(1))).isFalse();
        // A missing expiry date counts as never expired.
        assertThat(TimeUtils.isExpired(null)).isFalse();
        // A day-old date is not expired within a 25-hour or a two-day allowance, but is past a
        // sixty-minute one.
        assertThat(TimeUtils.isExpired(yesterday, Duration.ofHours(25))).isFalse();
        assertThat(TimeUtils.isExpiredInDays(yesterday, 2)).isFalse();
        assertThat(TimeUtils.isExpiredInMinutes(yesterday, 60)).isTrue();
        LocalDateTime time = LocalDateTime.of(2018, 2, 24, 12, 13, 25);
        // A LocalDateTime and its LocalDate give the same start of day, which is midnight.
        assertThat(TimeUtils.toStartingDateTime(time)).isEqualTo(TimeUtils.toStartingDateTime(time.toLocalDate()))
                .isEqualTo("2018-02-24T00:00");
        // The end of day is the last nanosecond before midnight, not 23:59:59.
        assertThat(TimeUtils.toEndingDateTime(time)).isEqualTo(TimeUtils.toEndingDateTime(time.toLocalDate()))
                .isEqualTo("2018-02-24T23:59:59.999999999");
        Date date = TimeUtils.toDate(time);
        assertThat(TimeUtils.formatShort(date)).isEqualTo("24 Feb 2018");
        assertThat(TimeUtils.FORMAT_DATE_TIME.format(date)).isEqualTo("24 Feb 2018 12:13:25");
        // A null date formats to an empty string rather than failing.
        assertThat(TimeUtils.formatShort(null)).isEmpty();
    }

    @Test
    void betweenMethodsAsTheirCommentsDefineThem() {
        // The default zone is global to the JVM, so it is saved here and put back below.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // the clocks go forward on 31 March 2024, so noon to noon is 23 hours
            Date lateDayOne = TimeUtils.toDate(LocalDateTime.of(2024, 3, 30, 23, 0));
            // The two times are only two hours apart but fall on different dates, so one day is
            // counted. The later date is passed first.
            assertThat(TimeUtils.daysBetween(TimeUtils.toDate(LocalDateTime.of(2024, 3, 31, 1, 0)), lateDayOne)).isEqualTo(1);
        } finally {
            TimeZone.setDefault(zone);
        }
        Date start = TimeUtils.dateOf(0);
        // 26 h 5 min 7 s after the epoch is 93907 seconds. The hours come back as 26 mod 24 = 2
        // and the minutes as the 5 left within the hour, while the seconds are the full total.
        Date later = TimeUtils.dateOf(((26 * 60 + 5) * 60 + 7) * 1000L);
        assertThat(TimeUtils.hoursBetween(later, start)).isEqualTo(2);
        assertThat(TimeUtils.minutesBetween(later, start)).isEqualTo(5);
        assertThat(TimeUtils.secondsBetween(later, start)).isEqualTo((26 * 60 + 5) * 60 + 7);
        LocalDate day = LocalDate.of(2024, 3, 1);
        // The start bound is inclusive; a start one day later excludes the date.
        assertThat(TimeUtils.isBetween(day, day, day.plusDays(1))).isTrue();
        assertThat(TimeUtils.isBetween(day, day.plusDays(1), day.plusDays(2))).isFalse();
        // A null start bound makes the date count as not between.
        assertThat(TimeUtils.notBetween(day, null, day)).isTrue();
    }

}
