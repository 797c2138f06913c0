/*
 * Shared logging callbacks for the executor and scheduler subclasses. Rejected tasks and task
 * errors are logged at error level through the Logger each subclass supplies via getLogger.
 */
package co.melnoria.components.system.thread;

import java.util.concurrent.RejectedExecutionHandler;

import org.slf4j.Logger;
import org.springframework.util.ErrorHandler;

public abstract class AbstractTaskService {

    protected RejectedExecutionHandler rejectedExecutionHandler = (r, e) -> getLogger()
            .error("Execution of task {} is rejected ", r);

    protected ErrorHandler errorHandler = t -> getLogger().error("Execution task ended with error", t);

    protected abstract Logger getLogger();

}
