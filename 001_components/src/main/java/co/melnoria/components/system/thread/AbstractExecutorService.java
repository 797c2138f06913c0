/*
 * Base for services that own one Spring ThreadPoolTaskExecutor. The pool is built in postconstruct
 * from the poolPrefix and corePoolSize fields, so a subclass must set those before then. On
 * destroy it is stopped with shutdownNow, and rejected tasks go to the inherited logging handler.
 */
package co.melnoria.components.system.thread;

import java.util.Objects;
import java.util.concurrent.Future;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public abstract class AbstractExecutorService extends AbstractTaskService {

    protected ThreadPoolTaskExecutor executor;

    protected String poolPrefix = "executor-";

    protected int corePoolSize = 1;

    /**
     * Accepts null and cancels with interruption, so a worker that is already running is
     * interrupted.
     */
    protected void cleanTask(Future<?> workerTask) {
        if (Objects.nonNull(workerTask)) {
            workerTask.cancel(true);
        }
    }

    @PostConstruct
    public void postconstruct() {
        initializeExecutor();
    }

    @PreDestroy
    public void preDestroy() {
        executor.getThreadPoolExecutor().shutdownNow();
    }

    protected void initializeExecutor() {
        executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(corePoolSize);
        executor.setThreadNamePrefix(poolPrefix);
        executor.setAwaitTerminationSeconds(20);
        executor.setWaitForTasksToCompleteOnShutdown(false);
        executor.setRejectedExecutionHandler(rejectedExecutionHandler);
        executor.initialize();
    }

}
