package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.Context;

import java.util.List;
import java.util.Optional;

/**
 * Shared by all consumers of one execution. An empty take is what ends a consumer's loop.
 */
public interface ConsumerPayload<M extends QueueMessage<?, ?>> {
    Context rootContext();

    List<M> messageList();

    /**
     * Waits until the launch latch reaches zero
     */
    void waitToStart() throws InterruptedException;

    /**
     * Takes a message from the queue
     */
    Optional<M> take();
}
