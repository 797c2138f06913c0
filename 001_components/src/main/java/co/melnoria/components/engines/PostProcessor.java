/*
 * Worker run after the processors. It receives the response and the processors' error, which is
 * null on success. Only process must be written; the other hooks default to doing nothing, and
 * isRunnable defaults to true.
 */
package co.melnoria.components.engines;

public interface PostProcessor<C extends Context, R extends Response> extends Worker<C> {

  default boolean isRunnable(C context, Throwable error) {
    return true;
  };

  default void before(C context, R response, Throwable error) {
    // do nothing
  }

  default void done(C context, R response, Throwable error) {
    // do nothing
  }

  default void error(C context, R response, Throwable error, Exception processorError) {
    // do nothing
  }

  void process(C context, R response, Throwable error);

}
