/*
 * Event for a post-processor that threw, carrying the exception along with the elapsed value.
 * Because it is a PostProcessorDoneEvent, it can be passed wherever that type is accepted.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.Response;

public class PostProcessorErrorEvent<C extends Context, R extends Response> extends PostProcessorDoneEvent<C, R>{
    /****************
     * FIELDS
     ***************/
    protected Exception error;
    public Exception getError() {
        return error;
    }

    /****************
     * CONSTRUCTOR
     ***************/
    public PostProcessorErrorEvent(PostProcessor<C, R> processor, C context, R response, Exception error, long elapsed) {
        super(processor, context, response, elapsed);
        this.error = error;
    }
}
