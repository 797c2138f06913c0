/*
 * Base event for post-processor callbacks, pairing the post-processor with the context and
 * response it ran on. The three fields are set only by the constructor and have no setters; they
 * are protected so the done and error subclasses can reach them.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.Response;

public class PostProcessorEvent<C extends Context, R extends Response> {
    /****************
     * READ ONLY
     ***************/
    protected PostProcessor<C, R> processor;
    public PostProcessor<C, R> getProcessor(){
        return this.processor;
    }

    protected C context;
    public C getContext(){return this.context;}

    protected R response;
    public R getResponse(){return this.response;}

    /****************
     * CONSTRUCTOR
     ***************/
    public PostProcessorEvent(PostProcessor<C, R> processor, C context, R response){
        this.processor = processor;
        this.context = context;
        this.response = response;
    }
}
