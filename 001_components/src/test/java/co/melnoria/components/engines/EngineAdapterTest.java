/*
 * Exercises EngineAdapter, which runs a context through an ordered list of processors, then
 * through post-processors, and reports each step to event listeners. Rows is an iterable context
 * over string rows whose log records every hook, so the expected log lists show the call order.
 * The tests cover a normal run and a failing processor. They follow the failure's error into the
 * response, the post-processors and the caller. A last test covers the optional interrupt check
 * between processors.
 */
package co.melnoria.components.engines;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.PostProcessorEvent;
import co.melnoria.components.engines.events.ProcessorDoneEvent;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.engines.events.ProcessorEvent;
import co.melnoria.components.engines.exception.EngineException;
import co.melnoria.components.engines.impl.FinalizePostProcessor;
import co.melnoria.components.rest.ResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EngineAdapterTest {

  /**
   * Parent context; its logId "job-7" starts every message logged for a child row.
   */
  static class Job extends ContextBase {
    @Override
    public String logId() {
      return "job-7";
    }
  }

  /**
   * Copies the given rows into a new mutable list; log collects what the processors and the
   * listener add.
   */
  static class Rows extends ChildIterableContextBase<Job, String> {
    final List<String> log = new ArrayList<>();

    Rows(String... rows) {
      super(new Job(), new ArrayList<>(List.of(rows)));
    }

    /**
     * The expected log shows row-1 for the first row read, so the index after next() counts from
     * one.
     */
    @Override
    public String childLogId() {
      return "row-" + currentIndex();
    }
  }

  /**
   * Writes each engine event into the context's log; the paired onBeforeProcessor and
   * onProcessorSkipped overloads tell processors and post-processors apart.
   */
  static class Listener implements EngineEventListener<Rows, ResponseBase> {
    @Override
    public void onStart(Rows context) {
      context.log.add("start");
    }

    @Override
    public void onBeforeProcessor(ProcessorEvent<Rows> event) {
      event.getContext().log.add("before");
    }

    @Override
    public void onProcessorError(ProcessorErrorEvent<Rows> event) {
      event.getContext().log.add("error event " + event.getError().getMessage());
    }

    @Override
    public void onProcessorDone(ProcessorDoneEvent<Rows> event) {
      event.getContext().log.add("done");
    }

    @Override
    public void onBeforeProcessor(PostProcessorEvent<Rows, ResponseBase> event) {
      event.getContext().log.add("before post");
    }

    @Override
    public void onProcessorSkipped(Processor<Rows> processor, Rows context) {
      context.log.add("skipped");
    }

    @Override
    public void onProcessorSkipped(PostProcessor<Rows, ResponseBase> processor, Rows context) {
      context.log.add("skipped post");
    }

    /**
     * Logs whether a processor is still set on the context when the run ends; every test here
     * expects false.
     */
    @Override
    public void onEnd(Rows context, ResponseBase response) {
      context.log.add("end " + context.getProcessor().isPresent());
    }
  }

  @Test
  void workRunsProcessorsInOrderThenPostProcessorsAndTellsListeners() {
    EngineAdapter<Rows, ResponseBase> engine = new EngineAdapter<>();
    // Drains the rows; logMessage joins the parent and child log ids with the row, giving "job-7
    // row-1 - a".
    engine.addProcessor(c -> {
      while (c.hasNext()) {
        c.log.add(c.logMessage(c.next()));
      }
    });
    // Never runnable, so the engine skips it and the listener gets a skipped event but no before
    // event.
    engine.addProcessor(new Processor<>() {
      @Override
      public boolean isRunnable(Rows context) {
        return false;
      }

      @Override
      public void process(Rows context) {
        context.log.add("not runnable");
      }
    });
    // Inserted at index 0, so it runs before the row processor added earlier.
    engine.addProcessor(0, c -> c.log.add("first"));
    // Logs the error it receives, which is null when no processor failed.
    engine.addPostProcessor((c, r, e) -> c.log.add("post " + e));
    engine.addPostProcessor(new FinalizePostProcessor<>());
    engine.addPostProcessor(new PostProcessor<>() {
      @Override
      public boolean isRunnable(Rows context, Throwable error) {
        return false;
      }

      @Override
      public void process(Rows context, ResponseBase response, Throwable error) {
        context.log.add("not runnable post");
      }
    });
    engine.addEventListener(new Listener());
    Rows rows = new Rows("a", "b");
    ResponseBase response = new ResponseBase();

    // workInTransaction hands back the same response object it was given.
    assertThat(engine.workInTransaction(rows, response)).isSameAs(response);
    // Each runnable processor gets a before and a done event, and the skipped one only a skipped
    // event. Post-processors follow with their own before and skipped events.
    // FinalizePostProcessor logs nothing itself, so it appears as a bare before post, and end
    // comes last.
    assertThat(rows.log).containsExactly("start", "before", "first", "done", "before",
        "job-7 row-1 - a", "job-7 row-2 - b", "done", "skipped", "before post", "post null",
        "before post", "skipped post", "end false");
    // With no error in the run the response code stays 0.
    assertThat(response.getCode()).isZero();
  }

  @Test
  void aFailingProcessorStopsTheChainAndEveryPostProcessorSeesItsError() {
    EngineAdapter<Rows, ResponseBase> engine = new EngineAdapter<>();
    // Fails on every run; the expected log shows its error hook is called before the listener
    // hears of the error.
    engine.addProcessor(new Processor<>() {
      @Override
      public void process(Rows context) {
        throw new IllegalStateException("boom");
      }

      @Override
      public void error(Rows context, Exception processorError) {
        context.log.add("error hook");
      }
    });
    // Never runs: the first processor's failure stops the chain.
    engine.addProcessor(c -> c.log.add("second"));
    engine.addPostProcessor(new FinalizePostProcessor<>());
    // Runs after FinalizePostProcessor and sees the error with code 12 already on the response.
    engine.addPostProcessor((c, r, e) -> c.log.add("post " + e.getMessage() + " " + r.getCode()));
    engine.addEventListener(new Listener());
    Rows rows = new Rows();
    ResponseBase response = engine.work(rows, new ResponseBase());

    // The failing processor still gets its done event after both error entries, the second
    // processor gets no before, and both post-processors still run.
    assertThat(rows.log).containsExactly("start", "before", "error hook", "error event boom",
        "done", "before post", "before post", "post boom 12", "end false");
    // work does not throw; it returns the response carrying the processor's error and message.
    assertThat(response.getError()).isInstanceOf(IllegalStateException.class);
    assertThat(response.getMessage()).isEqualTo("boom");
    // workInTransaction instead throws an EngineException whose cause is the processor's error.
    assertThatThrownBy(() -> engine.workInTransaction(new Rows(), new ResponseBase()))
        .isInstanceOf(EngineException.class).hasCauseInstanceOf(IllegalStateException.class);

    // a skip-listed error leaves only its message and code, so the transaction goes through
    EngineAdapter<Rows, ResponseBase> skipping = new EngineAdapter<>();
    skipping.addProcessor(c -> {
      throw new IllegalStateException("skipped");
    });
    skipping.addPostProcessor(new FinalizePostProcessor<>(List.of(IllegalStateException.class)));
    ResponseBase skipped = skipping.workInTransaction(new Rows(), new ResponseBase());
    assertThat(skipped.getError()).isNull();
    // Code 12 is kept even though the error itself was cleared.
    assertThat(skipped.getCode()).isEqualTo(12);
    assertThat(skipped.getMessage()).isEqualTo("skipped");

    // a failing post-processor is thrown to the caller
    skipping.addPostProcessor(0, (c, r, e) -> {
      throw new IllegalArgumentException("post");
    });
    // Put first in the post-processor list, its exception escapes work, unlike a processor's
    // error.
    assertThatThrownBy(() -> skipping.work(new Rows(), new ResponseBase()))
        .isInstanceOf(IllegalArgumentException.class);
  }

  @Test
  void anInterruptionBetweenProcessorsIsToldApart() {
    // true turns on the interrupt check between processors.
    EngineAdapter<Rows, ResponseBase> engine = new EngineAdapter<>(true);
    // Only sets the interrupt flag; the engine notices it before the next processor.
    engine.addProcessor(c -> Thread.currentThread().interrupt());
    engine.addProcessor(c -> c.log.add("second"));
    engine.addPostProcessor(new FinalizePostProcessor<>());
    engine.addPostProcessor((c, r, e) -> c.log.add(e.getClass().getSimpleName()));
    Rows rows = new Rows();
    ResponseBase response = engine.workInTransaction(rows, new ResponseBase());

    // The second processor never ran; the error the last post-processor sees is an
    // EngineInterruptedException.
    assertThat(rows.log).containsExactly("EngineInterruptedException");
    assertThat(response.getCode()).isEqualTo(12);
    // The interruption leaves code 12 but neither a message nor an error on the response.
    assertThat(response.getMessage()).isNull();
    assertThat(response.getError()).isNull();
    // The engine clears the flag it detected, so the thread is not left interrupted.
    assertThat(Thread.currentThread().isInterrupted()).isFalse();

    // without the check, an interrupt does not stop the chain
    EngineAdapter<Rows, ResponseBase> unchecked = new EngineAdapter<>();
    unchecked.addProcessor(c -> Thread.currentThread().interrupt());
    unchecked.addProcessor(c -> c.log.add("second"));
    Rows more = new Rows();
    unchecked.work(more, new ResponseBase());
    // Here the flag is still set; Thread.interrupted() also clears it so later tests start
    // uninterrupted.
    assertThat(Thread.interrupted()).isTrue();
    assertThat(more.log).containsExactly("second");
  }

}
