/*
 * Runs a context through an ordered list of processors, then through the post-processors, and
 * reports each step to the registered event listeners. Processors stop at the first throwable. It
 * is caught and handed to each post-processor instead of propagating, so post-processors are where
 * outcomes get recorded on the response. Each list can be edited by index, or by class: the first
 * element assignable to the given class marks the position. Interruption checks from
 * InterruptionAware run only before each processor.
 */
package co.melnoria.components.engines;

import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.PostProcessorDoneEvent;
import co.melnoria.components.engines.events.PostProcessorErrorEvent;
import co.melnoria.components.engines.events.PostProcessorEvent;
import co.melnoria.components.engines.events.ProcessorDoneEvent;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.engines.events.ProcessorEvent;
import co.melnoria.components.engines.exception.EngineException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class EngineAdapter<C extends Context, R extends Response> extends InterruptionAware
    implements Engine<C, R> {

  /**
   * These lists are walked with for-each during a run, so adding to a list from inside a worker of
   * that same list makes the ArrayList iterator throw ConcurrentModificationException.
   */
  protected List<Processor<C>> processors = new ArrayList<>();
  protected List<PostProcessor<C, R>> postProcessors = new ArrayList<>();
  protected List<EngineEventListener<C, R>> eventListeners = new ArrayList<>();

  public void addProcessor(Processor<C> processor) {
    this.processors.add(processor);
  }

  public void addProcessor(int index, Processor<C> processor) {
    listAddAt(this.processors, index, processor);
  }

  /**
   * Inserts before the first processor whose class is which or a subclass of it. For [A, B, C]
   * with B matching, the result is [A, processor, B, C]; nothing is added when no element matches.
   */
  public void addProcessorBefore(Processor<C> processor, Class<? extends Processor<C>> which) {
    listAddBefore(this.processors, processor, which);
  }

  /**
   * Replaces the first matching processor in place; nothing happens when none matches.
   */
  public void setProcessor(Processor<C> processor, Class<? extends Processor<C>> which) {
    listSet(this.processors, processor, which);
  }

  public void addPostProcessor(PostProcessor<C, R> processor) {
    this.postProcessors.add(processor);
  }

  public void addPostProcessor(int index, PostProcessor<C, R> processor) {
    listAddAt(this.postProcessors, index, processor);
  }

  public void addPostProcessorBefore(PostProcessor<C, R> processor,
      Class<? extends PostProcessor<C, R>> which) {
    listAddBefore(this.postProcessors, processor, which);
  }

  public void setPostProcessor(PostProcessor<C, R> processor,
      Class<? extends PostProcessor<C, R>> which) {
    listSet(this.postProcessors, processor, which);
  }

  public void addEventListener(EngineEventListener<C, R> eventListener) {
    this.eventListeners.add(eventListener);
  }

  public void addEventListener(int index, EngineEventListener<C, R> eventListener) {
    listAddAt(this.eventListeners, index, eventListener);
  }

  public void addEventListenerBefore(EngineEventListener<C, R> eventListener,
      Class<? extends EngineEventListener<C, R>> which) {
    listAddBefore(this.eventListeners, eventListener, which);
  }

  public void setEventListener(EngineEventListener<C, R> eventListener,
      Class<? extends EngineEventListener<C, R>> which) {
    listSet(this.eventListeners, eventListener, which);
  }

  public EngineAdapter() {
    // Interruption checking stays off unless the boolean constructor enables it.
    super(false);
  }

  public EngineAdapter(boolean checkForInterruption) {
    super(checkForInterruption);
  }

  @Override
  public R work(C context, R response) {
    return doWork(context, response);
  }

  @Override
  public R workInTransaction(C context, R response) {
    // doWork never stores the captured processor error on the response, so this throws only if
    // some worker called setError. The unchecked EngineException lets the transactional boundary
    // see the failure.
    doWork(context, response);
    if (response.hasError()) {
      throw new EngineException(response);
    }

    return response;
  }

  private R doWork(C context, R response) {
    Throwable error = null;

    // Listeners hear of the start before any processor runs. A listener that throws here aborts
    // the run before the processors start.
    notifyStart(context);

    try {
      for (Processor<C> processor : this.processors) {
        // Runs before each processor, so an interrupt is noticed only between processors. The
        // resulting exception is captured like any processor failure.
        this.checkForInterruption();
        runProcessor(processor, context);
      }

    } catch (Throwable t) {
      // Catching Throwable also captures Errors and the interruption exception. The remaining
      // processors are skipped, but the post-processors still run.
      error = t;
    }

    // Post-processors run whether or not a processor failed, and error is null on success. An
    // exception from a post-processor is not caught here, so it skips the remaining
    // post-processors, the reset below and the end notification.
    for (PostProcessor<C, R> postProcessor : this.postProcessors) {
      runProcessor(postProcessor, context, response, error);
    }

    // Clears the current worker so the context no longer points at the last post-processor after
    // the run.
    context.setProcessor(null);
    notifyEnd(context, response);

    return response;
  }

  protected void runProcessor(Processor<C> processor, C context) {
    // Set before isRunnable, so getProcessorName reports this processor during the check and every
    // hook, even when the processor is skipped.
    context.setProcessor(processor);

    if (processor.isRunnable(context)) {
      // The elapsed time covers the before-notification and all three hooks.
      long start = System.currentTimeMillis();
      try {
        notifyBeforeProcessor(processor, context);

        processor.before(context);
        processor.process(context);
        processor.done(context);

      } catch (Exception processorError) {
        // On failure the processor's own error hook runs first, then the listeners get an error
        // event, then the exception is rethrown to doWork. done is not called for the failing
        // processor.
        processor.error(context, processorError);

        notifyProcessorError(processor, context, processorError, System.currentTimeMillis() - start);
        throw processorError;

      } finally {
        // Runs in finally, so for a failing processor the listeners get a done event after the
        // error event.
        notifyProcessorDone(processor, context, System.currentTimeMillis() - start);
      }
    } else {
      notifyProcessorSkipped(processor, context);
    }
  }

  protected void runProcessor(PostProcessor<C, R> postProcessor, C context, R response,
      Throwable error) {
    context.setProcessor(postProcessor);

    // A post-processor can decide on the processors' error, for example running only when error is
    // non-null.
    if (postProcessor.isRunnable(context, error)) {
      long start = System.currentTimeMillis();
      try {
        notifyBeforePostProcessor(postProcessor, context, response);

        postProcessor.before(context, response, error);
        postProcessor.process(context, response, error);
        postProcessor.done(context, response, error);

      } catch (Exception processorError) {
        postProcessor.error(context, response, error, processorError);

        notifyPostProcessorError(postProcessor, context, response, processorError,
            System.currentTimeMillis() - start);
        throw processorError;

      } finally {
        notifyPostProcessorDone(postProcessor, context, response,
            System.currentTimeMillis() - start);
      }
    } else {
      notifyPostProcessorSkipped(postProcessor, context);
    }
  }

  protected <T> void listAddAt(List<T> list, int index, T item) {
    // Follows List.add: index may equal size to append, and any larger index throws
    // IndexOutOfBoundsException.
    list.add(index, item);
  }

  protected <T> void listAddBefore(List<T> list, T item, Class<? extends T> which) {
    int index = indexOf(list, which);
    if (index > -1) {
      listAddAt(list, index, item);
    }
  }

  protected <T> void listSet(List<T> list, T item, Class<? extends T> which) {
    int index = indexOf(list, which);
    if (index > -1) {
      list.set(index, item);
    }
  }

  /**
   * Scans linearly with isAssignableFrom, so which matches its own class and any subclass or
   * implementation, and the first match wins. For example, Processor.class matches index 0 of any
   * non-empty processor list.
   */
  protected int indexOf(List<?> list, Class<?> which) {
    for (int i = 0, j = list.size(); i < j; i++) {
      Object current = list.get(i);
      if (which.isAssignableFrom(current.getClass())) {
        return i;
      }
    }
    return -1;
  }

  protected <T> Optional<T> get(List<?> list, Class<? extends T> which) {
    int index = indexOf(list, which);

    if (index > -1) {
      // Unchecked cast: the element is an instance of which and is returned as the caller's T.
      return Optional.of((T) list.get(index));
    }

    return Optional.empty();
  }

  protected void notifyStart(C context) {
    this.eventListeners.stream().forEach(l -> l.onStart(context));
  }

  protected void notifyEnd(C context, R response) {
    this.eventListeners.stream().forEach(l -> l.onEnd(context, response));
  }

  protected void notifyBeforeProcessor(Processor<C> processor, C context) {
    this.eventListeners.stream()
        .forEach(l -> l.onBeforeProcessor(new ProcessorEvent(processor, context)));
  }

  protected void notifyProcessorDone(Processor<C> processor, C context, long elapsed) {
    this.eventListeners.stream()
        .forEach(l -> l.onProcessorDone(new ProcessorDoneEvent(processor, context, elapsed)));
  }

  protected void notifyProcessorError(Processor<C> processor, C context, Exception error,
      long elapsed) {
    this.eventListeners.stream().forEach(
        l -> l.onProcessorError(new ProcessorErrorEvent(processor, context, error, elapsed)));
  }

  protected void notifyProcessorSkipped(Processor<C> processor, C context) {
    this.eventListeners.stream().forEach(l -> l.onProcessorSkipped(processor, context));
  }

  /**
   * Post-processor events go through the same listener callbacks as processor events, wrapped in
   * post-processor event types.
   */
  protected void notifyBeforePostProcessor(PostProcessor<C, R> processor, C context, R response) {
    this.eventListeners.stream()
        .forEach(l -> l.onBeforeProcessor(new PostProcessorEvent(processor, context, response)));
  }

  protected void notifyPostProcessorDone(PostProcessor<C, R> processor, C context, R response,
      long elapsed) {
    this.eventListeners.stream().forEach(
        l -> l.onProcessorDone(new PostProcessorDoneEvent(processor, context, response, elapsed)));
  }

  protected void notifyPostProcessorError(PostProcessor<C, R> processor, C context, R response,
      Exception error, long elapsed) {
    this.eventListeners.stream()
        .forEach(l -> l.onProcessorError(
            new PostProcessorErrorEvent(processor, context, response, error, elapsed)));
  }

  protected void notifyPostProcessorSkipped(PostProcessor<C, R> processor, C context) {
    this.eventListeners.stream().forEach(l -> l.onProcessorSkipped(processor, context));
  }

}
