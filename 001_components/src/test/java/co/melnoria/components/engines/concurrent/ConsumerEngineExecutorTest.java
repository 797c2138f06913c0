/*
 * Tests ConsumerEngineExecutor, which hands queued messages to a pool of consumer engines on
 * separate threads. Executor builds a payload from the root job, the queue and a latch, and
 * creates one Consumer per thread. Each Consumer runs the executor's processor on every message's
 * job, and lifecycle hooks go into a shared list. One test checks that every message runs once, on
 * no more threads than messages, with hooks in order. The other interrupts the calling thread
 * while a consumer is blocked and checks the cancel hook and the final state.
 */
package co.melnoria.components.engines.concurrent;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.components.engines.concurrent.queue.QueueMessage;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.components.rest.ResponseBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ConsumerEngineExecutorTest {

    static final Logger LOG = LoggerFactory.getLogger(ConsumerEngineExecutorTest.class);

    /**
     * The id lets the processor tell which message it got; logId puts it in the logs.
     */
    static class Job extends ContextBase {
        final int id;
        Job(int id) {this.id = id;}
        @Override
        public String logId() {return "job-" + id;}
    }

    /**
     * Each message wraps its own job and a fresh response.
     */
    static class Message extends QueueMessageAdapter<Job, ResponseBase> {
        Message(int id) {super(new Job(id), new ResponseBase());}
    }

    static class Payload extends ConsumerPayloadAdapter<Job, Message> {
        Payload(Job root, BlockingQueue<Message> queue, CountDownLatch latch) {super(root, queue, latch);}
    }

    /**
     * hooks is a CopyOnWriteArrayList because consumer threads and the calling thread add to it at
     * the same time.
     */
    static class Executor extends ConsumerEngineExecutor<Job, Job, ResponseBase, Message, Payload, Executor.Consumer> {
        final List<String> hooks = new CopyOnWriteArrayList<>();
        final Processor<Job> processor;

        Executor(Processor<Job> processor) {this.processor = processor;}

        /**
         * Inner class, so every consumer shares the executor's processor and hook list.
         */
        class Consumer extends ConsumerEngine<Job, ResponseBase, Message, Payload> {
            Consumer(int index, Payload payload) {
                super(index, payload);
                addProcessor(processor);
            }
            @Override
            protected Logger getLogger() {return LOG;}
            @Override
            protected void onWorkingStart() {hooks.add("working");}
            @Override
            protected void onWorkerEnd() {hooks.add("worker end");}
        }

        @Override
        protected Logger getLogger() {return LOG;}
        @Override
        protected Payload buildConsumerPayload(Job root, BlockingQueue<Message> queue, CountDownLatch latch) {
            return new Payload(root, queue, latch);
        }
        @Override
        protected Consumer buildConsumerEngine(int index, Payload payload) {return new Consumer(index, payload);}
        @Override
        protected void beforeStart(Payload payload) {hooks.add("before " + payload.messageList().size());}
        @Override
        protected void onInterruptedException(Set<Consumer> consumers, Payload payload) {
            // Records whether all consumers were done when the interrupt was handled.
            hooks.add("interrupted " + consumers.stream().allMatch(ConsumerEngine::isDone));
        }
        @Override
        protected void onEnd(Set<Consumer> consumers, Payload payload) {
            // Logs the consumer count and whether all finished; both tests expect this hook last.
            hooks.add("end " + consumers.size() + " " + consumers.stream().allMatch(ConsumerEngine::isDone));
        }
    }

    static List<Message> messages(int count) {
        // Ids run from 0 to count minus one and become the job ids the processors see.
        return IntStream.range(0, count).mapToObj(Message::new).collect(Collectors.toList());
    }

    @Test
    void everyMessageIsProcessedOnceOverNoMoreThreadsThanMessages() {
        Map<Integer, String> threads = new ConcurrentHashMap<>();
        List<Integer> runs = new CopyOnWriteArrayList<>();
        Executor executor = new Executor(job -> {
            runs.add(job.id);
            threads.put(job.id, Thread.currentThread().getName());
        });
        List<Message> messages = messages(5);
        // 3 threads requested for 5 messages, so some threads take more than one.
        executor.execute(new Job(-1), 3, new LinkedBlockingQueue<>(messages));

        assertThat(runs).containsExactlyInAnyOrder(0, 1, 2, 3, 4);
        // Names ceex-01 to ceex-03 show that no more than the 3 requested threads ran.
        assertThat(threads.values()).allMatch(name -> name.matches("ceex-0[1-3]"));
        assertThat(messages).allMatch(QueueMessage::isDone);
        // "before 5" comes first and "end 3 true" last; between them each of the 3 consumers logs
        // working and worker end once.
        assertThat(executor.hooks).startsWith("before 5").endsWith("end 3 true");
        assertThat(Collections.frequency(executor.hooks, "working")).isEqualTo(3);
        assertThat(Collections.frequency(executor.hooks, "worker end")).isEqualTo(3);

        executor.hooks.clear();
        // 8 threads requested for 2 messages, but "end 2" shows only 2 consumers were built.
        executor.execute(new Job(-2), 8, new LinkedBlockingQueue<>(messages(2)));
        assertThat(executor.hooks).endsWith("end 2 true");
    }

    @Test
    @Timeout(20)
    void anInterruptedExecutionCancelsTheConsumersAndCallsItsHook() throws InterruptedException {
        CountDownLatch working = new CountDownLatch(1);
        Executor executor = new Executor(job -> {
            // Jobs 1 and 2 return at once; only job 0 blocks.
            if (job.id > 0) return;
            // Lets the test know a consumer is inside job 0.
            working.countDown();
            try {
                // Blocks until the consumer's thread is interrupted; the @Timeout ends the test if
                // that never happens.
                Thread.sleep(30_000);
            } catch (InterruptedException e) {
                // Turns the interrupt into a processor failure.
                throw new IllegalStateException(e);
            }
        });
        List<Message> messages = messages(3);
        // one consumer blocks in job 0 while the other drains the rest and ends before the interrupt
        Thread caller = new Thread(() -> executor.execute(new Job(-1), 2, new LinkedBlockingQueue<>(messages)));
        caller.start();
        // Both waits matter: without the second, the interrupt could come before the free consumer
        // ends and the hook order asserted below would differ.
        working.await();
        while (!executor.hooks.contains("worker end")) Thread.sleep(10);
        // Interrupting the caller, which is waiting inside execute, is what leads to
        // onInterruptedException.
        caller.interrupt();
        caller.join();

        // "interrupted true" means every consumer already counted as done when the hook ran, and
        // onEnd still follows it.
        assertThat(executor.hooks).endsWith("worker end", "interrupted true", "end 2 true");
        // Even the interrupted job 0's message ends up marked done.
        assertThat(messages).allMatch(QueueMessage::isDone);
    }

}
