/*
 * Base for services that run named tasks on cron schedules through one Spring
 * ThreadPoolTaskScheduler. The scheduler is created in afterPropertiesSet, so configureTask and
 * cancelTask work only after that. Both methods lock the tasks map, so rescheduling and cancelling
 * the same task happen one at a time. On destroy every tracked future is cancelled and the pool is
 * stopped without waiting for running tasks.
 */
package co.melnoria.components.system.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

public abstract class AbstractSchedulerService extends AbstractTaskService implements InitializingBean {

    protected ThreadPoolTaskScheduler scheduler;

    /**
     * Keyed by the task object itself. The equals and hashCode of a TaskRunnable implementation
     * decide whether a second configureTask call replaces an existing schedule or adds a new one.
     */
    protected Map<TaskRunnable, ScheduledFuture<?>> tasks = new HashMap<>();

    protected String poolPrefix = "scheduler-";

    protected int poolSize = 1;

    public void configureTask(TaskRunnable task, String expression) {
        synchronized (tasks) {
            // The prior schedule is removed and cancelled first, so a task never runs under two
            // cron expressions at once.
            ScheduledFuture<?> workerTask = tasks.remove(task);
            Optional.ofNullable(workerTask).ifPresent(this::cleanTask);
            workerTask = scheduler.schedule(task, new CronTrigger(expression));
            tasks.put(task, workerTask);
        }
    }

    public void cancelTask(TaskRunnable task) {
        synchronized (tasks) {
            ScheduledFuture<?> workerTask = tasks.remove(task);
            cleanTask(workerTask);
        }
    }

    protected void cleanTask(ScheduledFuture<?> workerTask) {
        if (Objects.nonNull(workerTask)) {
            workerTask.cancel(true);
        }

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        initializeScheduler();
    }

    @PreDestroy
    public void preDestroy() {
        for (ScheduledFuture<?> task : tasks.values()) {
            task.cancel(true);
        }
        scheduler.getScheduledExecutor().shutdownNow();
    }

    protected void initializeScheduler() {
        scheduler = new ThreadPoolTaskScheduler();
        scheduler.setPoolSize(poolSize);
        scheduler.setThreadNamePrefix(poolPrefix);
        scheduler.setAwaitTerminationSeconds(20);
        scheduler.setWaitForTasksToCompleteOnShutdown(false);
        scheduler.setRejectedExecutionHandler(rejectedExecutionHandler);
        scheduler.setErrorHandler(errorHandler);
        scheduler.initialize();
    }

}
