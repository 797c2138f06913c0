/*
 * Engine step whose hooks are called as isRunnable, before, process, then done, or error when one
 * of them throws.
 */
package co.melnoria.components.engines;

public interface Processor<C extends Context> extends Worker<C> {

  default boolean isRunnable(C context) {
    return true;
  };

  default void before(C context) {
    // do nothing
  }

  default void done(C context) {
    // do nothing
  }

  default void error(C context, Exception processorError) {
    // do nothing
  }

  void process(C context);

}
