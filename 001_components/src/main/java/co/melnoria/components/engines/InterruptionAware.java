/*
 * Lets a subclass turn a thread interrupt into an EngineInterruptedException at chosen points,
 * when checking is enabled.
 */
package co.melnoria.components.engines;

import co.melnoria.components.engines.exception.EngineInterruptedException;

public abstract class InterruptionAware {

  protected boolean checkForInterruption = false;

  public InterruptionAware(boolean checkForInterruption) {
    this.checkForInterruption = checkForInterruption;
  }

  protected void checkForInterruption() {
    if (checkForInterruption && Thread.currentThread().isInterrupted()) {
      // Clears the interrupt flag before throwing, so later checks do not see the same interrupt
      // again.
      Thread.interrupted();
      throw new EngineInterruptedException();
    }
  }

}
