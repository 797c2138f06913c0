/*
 * A Runnable with a name; AbstractSchedulerService schedules and tracks these.
 */
package co.melnoria.components.system.thread;

public interface TaskRunnable extends Runnable {

    String getName();
}
