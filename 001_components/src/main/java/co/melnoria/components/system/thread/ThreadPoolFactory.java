package co.melnoria.components.system.thread;

import org.slf4j.Logger;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Builds stand-alone pools for classes that are not services. Each pool is set up by the matching
 * service base class, with its default prefix and size, and logs rejected or failed tasks through
 * the given logger. The caller owns the pool and must shut it down.
 */
public class ThreadPoolFactory {

    /**
     * An initialised executor set up like AbstractExecutorService's: one core thread, names
     * starting with "executor-".
     */
    public static ThreadPoolTaskExecutor buildExecutor(Logger logger) {
        AbstractExecutorService service = new AbstractExecutorService() {
            @Override
            protected Logger getLogger() {
                return logger;
            }
        };
        service.initializeExecutor();
        return service.executor;
    }

    /**
     * An initialised scheduler set up like AbstractSchedulerService's: one thread, names starting
     * with "scheduler-".
     */
    public static ThreadPoolTaskScheduler buildScheduler(Logger logger) {
        AbstractSchedulerService service = new AbstractSchedulerService() {
            @Override
            protected Logger getLogger() {
                return logger;
            }
        };
        service.initializeScheduler();
        return service.scheduler;
    }

}
