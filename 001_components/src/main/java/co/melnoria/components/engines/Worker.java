/*
 * Marker type with no methods, shared by Processor and PostProcessor so a context can hold either.
 */
package co.melnoria.components.engines;

public interface Worker<C extends Context> {

}
