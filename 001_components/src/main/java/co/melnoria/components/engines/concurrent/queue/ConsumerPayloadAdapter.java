package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An implementation of {@link ConsumerPayload} which contains a read only {@link CountDownLatch} and a read only {@link BlockingQueue} which is shared among all consumers declared for this payload.
 * @param <M> subclass of {@link QueueMessage}
 */
public class ConsumerPayloadAdapter<C extends Context, M extends QueueMessage<?, ?>> implements ConsumerPayload<M>{
    /****************
     * READ ONLY FIELDS
     ***************/
    protected final C rootContext;
    protected final BlockingQueue<M> queue;
    protected final CountDownLatch latch;

    /****************
     * FIELD
     ***************/
    protected final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * poll waits at most this one second for a message.
     */
    protected final long timeout = 1;

    /****************
     * CONSTRUCTOR
     ***************/
    public ConsumerPayloadAdapter(C rootContext, BlockingQueue<M> queue, CountDownLatch latch) {
        this.rootContext = rootContext;
        this.queue = queue;
        this.latch = latch;
    }

    /****************
     * IMPLEMENTATIONS
     ***************/

    @Override
    public C rootContext() {
        return rootContext;
    }

    /**
     * Waits until the latch count reach zero
     */
    @Override
    public void waitToStart() throws InterruptedException{this.latch.await();}

    /**
     * Retrieves and removes the head of the queue if the queue is not empty, waiting up to the timeout for an element to become available
     */
    @Override
    public Optional<M> take(){
        M message = null;
        try {
            // An empty queue returns empty at once. If another consumer takes the last message
            // between the check and poll, the wait lasts up to the one second timeout.
            if(!this.queue.isEmpty()) message = queue.poll(timeout, timeUnit);
        } catch (InterruptedException e) {/* ignore exception */}

        // An interrupt during poll also yields empty, and the thrown exception has already cleared
        // the thread's interrupt status.
        return Optional.ofNullable(message);
    }

    /**
     * Returns all messages in the current queue
     */
    @Override
    public List<M> messageList(){return new ArrayList<>(this.queue);}
}
