package co.melnoria.components.time;

/**
 * Builds six-field cron strings whose first field is seconds. Arguments are not range-checked, so
 * out-of-range values pass straight into the expression.
 */
public class CronUtils {

    /**
     * Cron for incremental hour with double digit number e.g. 00
     *
     * @param interval n represented a number of hours e.g. n = 2 as 00:00, 02:00, 04:00
     * @return cron expression 0 0 0/2 * * *
     */
    public static String incrementalHours(int interval) {
        // A start of 0 makes the schedule fire on hours divisible by interval, e.g. 3 gives 00:00,
        // 03:00, 06:00.
        return incrementalHours(0, interval);
    }

    /**
     * Cron for incremental hour with double digit number e.g. 00
     *
     * @param startHour start at hour
     * @param interval  a number of bound hour
     * @return cron expression: [seconds, minutes, hours, day of month, month, and day of week]
     */
    public static String incrementalHours(int startHour, int interval) {
        // "start/interval" counts from startHour within the day, e.g. (1, 3) gives "0 0 1/3 * *
        // *", firing at 01:00, 04:00 … 22:00.
        return String.format("0 0 %d/%d * * *", startHour, interval);
    }

    /**
     * Cron for incremental minute similar to incrementalHours
     *
     * @param interval n represented a number of minutes e.g n = 5 as 00:00, 00:05, 00:10
     * @return cron expression: 0 0/5 * * * *
     */
    public static String incrementalMinutes(int interval) {
        return incrementalMinutes(0, interval);
    }

    /**
     * Cron for incremental minute similar to incrementalHours
     *
     * @param startMin start at min
     * @param interval  a number of bound min
     * @return cron expression: 0 startMin/interval * * * *
     */
    public static String incrementalMinutes(int startMin, int interval) {
        return String.format("0 %d/%d * * * *", startMin, interval);
    }

    /**
     * Cron for incremental seconds
     *
     * @param startSec start at second
     * @param interval a number of bound seconds
     * @return cron expression: startSec/interval * * * * *
     */
    public static String incrementalSeconds(int startSec, int interval) {
        // Seconds are the first field, e.g. (10, 15) gives "10/15 * * * * *", firing at :10, :25,
        // :40 and :55 of every minute.
        return String.format("%d/%d * * * * *", startSec, interval);
    }


    /**
     * Cron for every day at the given time e.g. {16, 30} for 16:30
     *
     * @param time int[hours, mins]
     * @return cron expression: 0 mins hours * * *
     */
    public static String timeOfDay(int[] time) {
        // The array must be exactly [hours, mins]; null or any other length is rejected.
        if (time == null || time.length != 2)
            throw new IllegalArgumentException("time: int[hours, mins]");
        return timeOfDay(time[0], time[1]);
    }

    /**
     * Cron for every day at the given time e.g. 16, 30 for 16:30
     *
     * @param hours a number of hours
     * @param mins  a number of minutes
     * @return cron expression: 0 mins hours * * *
     */
    public static String timeOfDay(int hours, int mins) {
        // The minutes field comes before hours, so the arguments are swapped here, e.g. (16, 30)
        // gives "0 30 16 * * *".
        return String.format("0 %d %d * * *", mins, hours);
    }
}
