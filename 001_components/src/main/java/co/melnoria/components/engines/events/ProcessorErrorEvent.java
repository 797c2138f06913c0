/*
 * Event for a processor that threw, carrying the exception and the elapsed value; as a subclass of
 * ProcessorDoneEvent, it also fits any parameter of that type.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Processor;

public class ProcessorErrorEvent<C extends Context> extends ProcessorDoneEvent<C> {
    /****************
     * FIELDS
     ***************/
    protected Exception error;
    public Exception getError(){return error;}

    /****************
     * CONSTRUCTOR
     ***************/
    public ProcessorErrorEvent(Processor<C> processor, C context, Exception error, long elapsed) {
        super(processor, context, elapsed);
        this.error = error;
    }
}
