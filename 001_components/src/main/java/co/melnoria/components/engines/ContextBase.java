/*
 * Stores the worker currently acting on a context in a plain field. EngineAdapter sets it before
 * each worker and resets it to null at the end of a run.
 */
package co.melnoria.components.engines;

import java.util.Optional;

public abstract class ContextBase implements Context {

  protected Worker<? extends Context> currentProcessor;

  @Override
  public Optional<Worker<? extends Context>> getProcessor() {
    return Optional.ofNullable(currentProcessor);
  }

  @Override
  public void setProcessor(Worker<? extends Context> processor) {
    this.currentProcessor = processor;
  }

}
