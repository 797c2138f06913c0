/*
 * Runs a supplier on a thread pool and returns a CompletableFuture that is settled by whichever
 * comes first: the supplier's result, or a default produced after a timeout. completeOnTimeout
 * submits a Completer to the executor, then schedules a DelayedCompleter on the scheduler with a
 * one-shot trigger. When it fires, the timeout side fills the future only if it is still pending,
 * then interrupts the worker. close shuts both pools down.
 */
package co.melnoria.components.system.thread;

import java.io.Closeable;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.PeriodicTrigger;

public class CompletableTaskAdapter implements Closeable {

    protected static final Logger logger = LoggerFactory.getLogger(CompletableTaskAdapter.class);

    private final ThreadPoolTaskScheduler taskScheduler;

    private final ThreadPoolTaskExecutor taskExecutor;

    public CompletableTaskAdapter(ThreadPoolTaskExecutor taskExecutor, ThreadPoolTaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
        this.taskExecutor = taskExecutor;
    }

    /**
     * A PeriodicTrigger with period 0 that fires once. The first call delegates to the superclass,
     * which applies the initial delay; any call after a completion returns null, which ends
     * scheduling.
     */
    class RunOnceTrigger extends PeriodicTrigger {

        public RunOnceTrigger(Instant when) {
            super(0);
            // The delay is the gap between now and when, in milliseconds; an instant five seconds
            // ahead gives 5000.
            Duration difference = Duration.between(Instant.now(), when);
            setInitialDelay(difference.toMillis());
        }

        public RunOnceTrigger(long period) {
            super(0);
            setInitialDelay(period);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.springframework.scheduling.support.PeriodicTrigger#nextExecutionTime(org
         * .springframework.scheduling.TriggerContext)
         */
        @Override
        public Date nextExecutionTime(TriggerContext triggerContext) {
            if (triggerContext.lastCompletionTime() == null) {
                return super.nextExecutionTime(triggerContext);
            }
            return null;// stop executing again
        }
    }

    static final class Completer<T> implements Runnable {

        final CompletableFuture<T> cf;

        final Supplier<T> s;

        Completer(CompletableFuture<T> cf, Supplier<T> s) {
            this.cf = cf;
            this.s = s;
        }

        public void run() {
            try {
                try {
                    // Either outcome settles the future, so callers are not left waiting on a
                    // supplier that threw.
                    cf.complete(s.get());
                } catch (Throwable ex) {
                    cf.completeExceptionally(ex);
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    static final class DelayedCompleter<T> implements Runnable {
        final CompletableFuture<T> cf;

        final Future<?> sf;

        final Supplier<T> def;

        DelayedCompleter(CompletableFuture<T> cf, Future<?> sf, Supplier<T> def) {
            this.cf = cf;
            this.sf = sf;
            this.def = def;
        }

        public void run() {
            // complete would do nothing on a settled future anyway, but the check avoids calling
            // the default supplier for nothing.
            if (!cf.isDone()) {
                cf.complete(def.get());
            }
            // Runs even when the supplier has already finished; cancel on a completed Future has
            // no effect.
            sf.cancel(true);
        }
    }

    public <T> CompletableFuture<T> completeOnTimeout(Supplier<T> supplier, long timeoutValue, TimeUnit timeUnit,
            Supplier<T> defaultSupplier) {
        CompletableFuture<T> promise = new CompletableFuture<>();
        Future<?> submitted = taskExecutor.submit(new Completer<>(promise, supplier));
        taskScheduler.schedule(new DelayedCompleter<>(promise, submitted, defaultSupplier),
                new RunOnceTrigger(timeUnit.toMillis(timeoutValue)));
        return promise;
    }

    public void close() {
        taskExecutor.shutdown();
        taskScheduler.shutdown();
    }
}
