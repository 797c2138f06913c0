/*
 * Event for a processor that completed, adding the caller-supplied elapsed value to the processor
 * and context; it does no timing itself.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.Processor;

public class ProcessorDoneEvent<C extends Context> extends ProcessorEvent<C> {
    /****************
     * FIELDS
     ***************/
    protected long elapsed;
    public long getElapsed(){return elapsed;}

    /****************
     * CONSTRUCTOR
     ***************/
    public ProcessorDoneEvent(Processor<C> processor, C context, long elapsed) {
        super(processor, context);
        this.elapsed = elapsed;
    }
}
