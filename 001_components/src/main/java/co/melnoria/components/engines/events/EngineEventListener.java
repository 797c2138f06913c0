/*
 * Callbacks an engine can fire at its own start and end and around each processor and
 * post-processor. Every method defaults to doing nothing, so an implementation overrides only the
 * ones it needs.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.Response;

public interface EngineEventListener<C extends Context, R extends Response> {
    // engine level listener
    default void onStart(C context){}
    default void onEnd(C context, R response){}

    // processor level listener
    default void onBeforeProcessor(ProcessorEvent<C> event){}
    default void onProcessorDone(ProcessorDoneEvent<C> event){}
    /**
     * Receives the error thrown by the processor.
     * @param event processor error event
     */
    default void onProcessorError(ProcessorErrorEvent<C> event){}
    default void onProcessorFinally(ProcessorEvent<C> event){}
    default void onProcessorSkipped(Processor<C> processor, C context){}

    // post processor level listener
    default void onBeforeProcessor(PostProcessorEvent<C, R> event){}
    default void onProcessorDone(PostProcessorDoneEvent<C, R> event){}
    default void onProcessorError(PostProcessorErrorEvent<C, R> event){}
    default void onProcessorFinally(PostProcessorEvent<C, R> event){}
    default void onProcessorSkipped(PostProcessor<C, R> processor, C context){}
}
