/*
 * Converts among Date, LocalDate, LocalDateTime and Instant using the JVM default zone, and offers
 * expiry checks, Calendar-based arithmetic, day-boundary helpers, date differences and formatting.
 * The isExpired variants shift the given date forward with addDuration, addDays or addMinutes and
 * then compare it against now(). The between methods all build on millisBetween, and daysBetween
 * first moves both dates to noon with resetToNoon.
 */
package co.melnoria.components.time;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class TimeUtils {

    /** 24 Feb 2018 */
    public final static FastDateFormat FORMAT_DATE_SHORT = FastDateFormat.getInstance("dd MMM yyyy", Locale.ENGLISH);

    /** 24 Feb 2018 12:13:25 */
    public final static FastDateFormat FORMAT_DATE_TIME = FastDateFormat.getInstance("dd MMM yyyy HH:mm:ss",
            Locale.ENGLISH);

    /**
     * Expired means strictly before the current instant; a null date is never expired.
     */
    public final static boolean isExpired(Date date) {
        return date != null && date.before(now());
    }

    public final static boolean isExpired(Date date, Duration duration) {
        // Example: a date at 10:00 with a 30-minute duration counts as expired once the clock
        // passes 10:30.
        return date != null && isExpired(addDuration(date, duration));
    }

    public final static boolean isExpiredInDays(Date date, int days) {
        return date != null && isExpired(addDays(date, days));
    }

    public final static boolean isExpiredInMinutes(Date date, int minutes) {
        return date != null && isExpired(addMinutes(date, minutes));
    }

    /**
     * LocalDateTime with time at 00:00:00
     * 
     * @param localDateTime date-time to adjust
     * @return the same date at 00:00:00
     */
    public static LocalDateTime toStartingDateTime(LocalDateTime localDateTime) {
        return localDateTime.withHour(0).withMinute(0).withSecond(0).withNano(0);
    }

    /**
     * LocalDateTime with time at 23:59:59:999999999
     * 
     * @param localDateTime date-time to adjust
     * @return the same date at 23:59:59.999999999
     */
    public static LocalDateTime toEndingDateTime(LocalDateTime localDateTime) {
        // The last nanosecond of the day makes any time on that date compare at or before this
        // value.
        return localDateTime.withHour(23).withMinute(59).withSecond(59).withNano(999999999);
    }

    /**
     * With time = 00:00
     * 
     * @param localDate date
     * @return the date at 00:00
     */
    public static LocalDateTime toStartingDateTime(LocalDate localDate) {
        return LocalDateTime.of(localDate, LocalTime.of(0, 0));
    }

    /**
     * With time = 23:59:59.999999999
     *
     * @param localDate date
     * @return the date at 23:59:59.999999999
     */
    public static LocalDateTime toEndingDateTime(LocalDate localDate) {
        return LocalDateTime.of(localDate, LocalTime.of(23, 59, 59, 999999999));
    }

    public final static Date toDate(LocalDateTime ldt) {
        if (ldt == null)
            return null;
        // The local date-time is read in the JVM default zone, so the resulting instant changes
        // with that setting.
        return Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
    }

    public final static Date toDate(Instant instant) {
        if (instant == null)
            return null;
        return Date.from(instant);
    }

    public final static Date toDate(LocalDate localDate) {
        if (localDate == null)
            return null;
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public final static LocalDate toLocalDate(Date date) {
        if (date == null)
            return null;
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public final static LocalDateTime toLocalDateTime(Date date) {
        if (date == null)
            return null;
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public final static long toUnixDate(Date date) {
        // Integer division drops partial seconds, e.g. 1500 ms gives 1; a null date throws.
        return date.getTime() / 1000L;
    }

    public final static boolean isBetween(LocalDate date, LocalDate from, LocalDate to) {
        if (from != null && to != null && date != null) {
            // Both bounds are inclusive, and any null argument gives false, so notBetween is true
            // for nulls.
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                return true;
            }
        }
        return false;
    }

    public final static boolean notBetween(LocalDate date, LocalDate from, LocalDate to) {
        return !isBetween(date, from, to);
    }

    public static boolean isEqual(Date aDate, Date anotherDate) {
        if (aDate != null && anotherDate != null)
            return aDate.getTime() == anotherDate.getTime();

        // Two nulls count as equal; exactly one null does not.
        return aDate == null && anotherDate == null;
    }

    public static boolean isNotEqual(Date aDate, Date anotherDate) {
        return !isEqual(aDate, anotherDate);
    }

    public final static Date addDays(Date date, int days) {
        // Calendar uses the default zone, so adding days keeps the wall-clock time across
        // daylight-saving changes rather than adding fixed 24-hour blocks.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date addMinutes(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    private static Date addDuration(Date date, Duration duration) {
        // Adds a fixed number of milliseconds, unlike the Calendar-based addDays and addMinutes.
        return new Date(date.getTime() + duration.toMillis());
    }

    public final static Date now() {
        return new Date();
    }

    public final static Date now(int addDay) {
        return addDays(now(), addDay);
    }

    /**
     * Take long    
     *
     * @param date
     * @return new Date(date)
     */
    public static Date dateOf(long date) {
        return new Date(date);
    }

    /**
     * Time-delta in milliseconds
     *
     * @return from minus to, in milliseconds
     */
    public final static long millisBetween(Date from, Date to) {
        // Positive when from is later than to.
        return from.getTime() - to.getTime();
    }

    public final static long daysBetween(Date from, Date to) {
        // Noon anchoring lets 23- or 25-hour days round to whole days; e.g. noon to noon across a
        // 23-hour day is 23/24 ≈ 0.96, which rounds to 1.
        return Math.round(millisBetween(resetToNoon(from), resetToNoon(to)) / (1000d * 60 * 60 * 24));
    }

    public final static long hoursBetween(Date from, Date to) {

        // Keeps only the hour part below a day: 26 hours gives 2, and a negative difference gives
        // a negative remainder.
        return (millisBetween(from, to) / (1000 * 60 * 60)) % 24;
    }

    public final static long minutesBetween(Date from, Date to) {

        // Keeps only the minute part below an hour, e.g. 125 minutes gives 5.
        return (millisBetween(from, to) / (1000 * 60)) % 60;
    }

    public final static long secondsBetween(Date from, Date to) {

        // Total whole seconds, not a remainder.
        return millisBetween(from, to) / 1000;
    }

    /**
     * Changes the passed Calendar itself and returns that same object.
     */
    protected final static Calendar resetToNoon(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public final static Date resetToNoon(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar = resetToNoon(calendar);
        return calendar.getTime();
    }

    /**
     * Midnight at the start of the date in the default zone.
     */
    public final static Date onlyDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @param date date
     * @return 24 Feb 2018
     */
    public final static String formatShort(Date date) {
        // Null gives an empty string rather than an exception.
        return date != null ? FORMAT_DATE_SHORT.format(date) : "";
    }

    /**
     * Wait x millis
     * @param millis time to sleep in milliseconds
     */
    public final static void threadWait(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {}
    }
}
