/*
 * Context base that holds the parent given at construction. The non-null assert there runs only
 * when the JVM has assertions enabled.
 */
package co.melnoria.components.engines;

public abstract class ChildContextBase<P extends Context> extends ContextBase
    implements ChildContext<P> {

  protected P parentContext;

  @Override
  public P getParentContext() {
    return parentContext;
  }

  public ChildContextBase(P parentContext) {
    assert (parentContext != null);

    this.parentContext = parentContext;
  }

}
