/*
 * Combines element iteration with a parent link and the parent-prefixed log identifier.
 */
package co.melnoria.components.engines;

public interface ChildIterableContext<P extends Context, T> extends IterableContext<T>, ChildContext<P> {

}
