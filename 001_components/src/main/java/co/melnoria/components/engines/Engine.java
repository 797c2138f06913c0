/*
 * Entry point that processes a context into a caller-supplied response, with a second variant
 * marked transactional.
 */
package co.melnoria.components.engines;

import org.springframework.transaction.annotation.Transactional;

public interface Engine<C extends Context, R extends Response> {

  R work(C context, R response);

  @Transactional
  R workInTransaction(C context, R response);

}
