/*
 * Base event for processor callbacks, holding the processor and the context it ran on; both are
 * set only by the constructor and exposed through getters.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Processor;

public class ProcessorEvent<C extends Context> {
    /****************
     * FIELDS
     ***************/
    protected Processor<C> processor;
    public Processor<C> getProcessor(){return this.processor;}

    protected C context;
    public C getContext(){return this.context;}

    /****************
     * CONSTRUCTOR
     ***************/
    public ProcessorEvent(Processor<C> processor, C context){
        this.processor = processor;
        this.context = context;
    }
}
