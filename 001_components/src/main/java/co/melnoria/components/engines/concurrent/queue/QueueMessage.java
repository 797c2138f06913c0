/*
 * Contract for one unit of queued work: a context and response pair plus a WAITING, WORKING, DONE
 * state that the consuming engine advances, with the is-methods derived from getState.
 */
package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Response;

public interface QueueMessage<C extends Context, R extends Response> {
    enum State{WAITING, WORKING, DONE}

    C getContext();

    R getResponse();

    State getState();

    default boolean isWaiting(){return State.WAITING.equals(getState());}

    default boolean isWorking(){return State.WORKING.equals(getState());}

    default boolean isDone(){return State.DONE.equals(getState());}

    void setStateWorking();

    void setStateDone();
}
