/*
 * Runs a fixed thread pool of consumers over one blocking queue. execute builds a shared payload
 * around a one-count latch and submits one consumer per thread, so each blocks on that latch. It
 * then runs beforeStart, releases them all at once, and waits on every future in build order. If
 * that wait is interrupted, it flags and interrupts the consumers and polls until none is running;
 * the pool is then shut down and onEnd is called.
 */
package co.melnoria.components.engines.concurrent;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Response;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayload;
import co.melnoria.components.engines.concurrent.queue.QueueMessage;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.system.thread.SimpleThreadFactory;
import co.melnoria.components.time.TimeUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;

@SuppressWarnings("squid:S1192")
public abstract class ConsumerEngineExecutor<
        P extends Context,
        C extends Context,
        R extends Response,
        M extends QueueMessage<C, R>,
        L extends ConsumerPayload<M>,
        E extends ConsumerEngine<C, R, M, L>> {

    /****************
     * FIELDS
     ***************/
    protected String threadNameFormat = "ceex-%1$02d";

    /****************
     * METHODS
     ***************/
    public void execute(
            P rootContext,
            int numberOfThreads,
            BlockingQueue<M> queue
    ){
        if(numberOfThreads == 0) throw new IllegalArgumentException("numberOfThreads must be greater than 0");
        Objects.requireNonNull(queue, "queue cannot be null");
        if(queue.isEmpty()) throw new IllegalArgumentException("queue cannot be empty");
        // Never more threads than messages: 8 requested with 3 queued gives 3 threads.
        int numOfThreads = Math.min(numberOfThreads, queue.size());

        rootContext.info(
                getLogger(),
                "{} thread{} will be spawned",
                numOfThreads, FormatUtils.plural(numOfThreads)
        );
        // A count of 1 shared through the payload: every consumer's run waits in waitToStart until
        // the countDown below.
        CountDownLatch latch = new CountDownLatch(1);
        L consumerPayload = buildConsumerPayload(rootContext, queue, latch);
        ExecutorService executorService = Executors.newFixedThreadPool(
                numOfThreads, new SimpleThreadFactory(this.threadNameFormat));
        // Insertion order is build order, so awaitFor joins consumers by index.
        Map<E, Future<?>> consumerMap  = new LinkedHashMap<>();

        try {
            for(int i = 0; i < numOfThreads; i++){
                E consumer = this.buildConsumerEngine(i, consumerPayload);
                consumerMap.put(consumer, executorService.submit(consumer));
            }
            // Runs after every consumer is submitted but while all still wait on the latch, so it
            // sees the full queue.
            this.beforeStart(consumerPayload);
        } catch (RuntimeException e) {
            // Interrupts the consumers already waiting on the latch, so none is left blocked.
            executorService.shutdownNow();
            throw e;
        }
        latch.countDown();

        try {
            this.awaitFor(consumerMap);
        } catch (InterruptedException e) {
            // Flags consumers CANCELLING, then interrupts their threads. take swallows the interrupt
            // and returns empty, which ends each loop.
            this.cancelConsumers(consumerMap);
            this.cancelWaitUntil(consumerMap);
            // Called only on the interrupted path, once no consumer is running; onEnd still
            // follows in finally.
            this.onInterruptedException(consumerMap.keySet(), consumerPayload);
        } finally {
            // On the normal path every task has already finished, so this only stops the pool
            // threads.
            executorService.shutdownNow();
            this.onEnd(consumerMap.keySet(), consumerPayload);
        }
    }

    /****************
     * ABSTRACT METHODS
     ***************/
    protected abstract Logger getLogger();
    protected abstract L buildConsumerPayload(
            P rootContext,
            BlockingQueue<M> queue,
            CountDownLatch latch
    );
    protected abstract E buildConsumerEngine(int index, L payload);

    /****************
     * PROTECTED METHODS
     ***************/
    protected void awaitFor(Map<E, Future<?>> consumers) throws InterruptedException{
        for(E consumer: consumers.keySet()){
            Future<?> consumerTask = consumers.get(consumer);
            try {
                // Blocks on each future in turn; a cancelled or failed consumer is skipped so the
                // wait goes on to the rest, and only an interrupt escapes.
                consumerTask.get();
            } catch (CancellationException | ExecutionException e) {}
        }
    }

    protected void cancelConsumers(Map<E, Future<?>> consumerMap){
        boolean mayInterruptIfRunning = true;

        for(E consumer: consumerMap.keySet()){
            Future<?> consumerTask = consumerMap.get(consumer);
            // Flag first, then interrupt; a consumer already DONE stays DONE, and cancelling its
            // completed future has no effect.
            consumer.cancel();
            consumerTask.cancel(mayInterruptIfRunning);
        }
    }

    protected void cancelWaitUntil(Map<E, Future<?>> consumerMap){
        Set<E> consumers = consumerMap.keySet();
        //...wait until none of the consumers is running anymore
        for(boolean loop = true ;;){
            // Repeats until no consumer is WORKING or CANCELLING, pausing with threadWait(1000L)
            // between checks; a consumer in a long job keeps this looping.
            loop = consumers.stream()
                    .filter(ConsumerEngine::isRunning)
                    .findAny()
                    .isPresent();
            if(loop) TimeUtils.threadWait(1000L);
            else break;
        }
    }

    /**
     * Called once on the caller's thread; a RuntimeException here shuts the pool down and is
     * rethrown from execute.
     */
    protected void beforeStart(L payload){}

    /**
     * Called once after the pool is shut down, on both the normal and the interrupted path.
     */
    protected void onEnd(Set<E> consumers, L payload){}

    protected void onInterruptedException(Set<E> consumers, L payload){}
}
