/*
 * Event for a post-processor that completed, adding the caller-supplied elapsed value to the
 * processor, context and response.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.Response;

public class PostProcessorDoneEvent<C extends Context, R extends Response> extends PostProcessorEvent<C, R> {

    /****************
     * FIELDS
     ***************/
    protected long elapsed;
    /**
     * Returned exactly as passed to the constructor; this class does no timing itself.
     */
    public long getElapsed(){return elapsed;}

    /****************
     * CONSTRUCTOR
     ***************/
    public PostProcessorDoneEvent(PostProcessor<C, R> processor, C context, R response, long elapsed) {
        super(processor, context, response);
        this.elapsed = elapsed;
    }
}
