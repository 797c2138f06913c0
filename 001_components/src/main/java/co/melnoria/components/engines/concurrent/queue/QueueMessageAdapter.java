/*
 * Plain holder for the context, response and state. A new message starts WAITING; the consumer
 * engine moves it to WORKING before work and to DONE after, even when work throws.
 */
package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Response;

public class QueueMessageAdapter<C extends Context, R extends Response> implements QueueMessage<C, R> {

    /****************
     * FIELDS
     ***************/
    protected State state = State.WAITING;
    protected C context;
    protected R response;

    /****************
     * CONSTRUCTOR
     ***************/
    public QueueMessageAdapter(C context, R response) {
        this.context = context;
        this.response = response;
    }

    /****************
     * IMPLEMENTATIONS
     ***************/
    public C getContext(){return this.context;}
    public R getResponse(){return this.response;}
    public State getState(){return this.state;}
    /**
     * Neither setter checks the current state, so any order of calls is accepted.
     */
    public void setStateWorking(){this.state = State.WORKING;}
    public void setStateDone(){this.state = State.DONE;}

}
