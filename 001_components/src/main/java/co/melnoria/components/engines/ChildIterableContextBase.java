/*
 * Iterable context that also keeps a parent. The parent sits in its own field because the class
 * extends IterableContextBase rather than ChildContextBase. The one-argument constructor starts
 * with a fresh empty list.
 */
package co.melnoria.components.engines;

import java.util.ArrayList;
import java.util.List;

public abstract class ChildIterableContextBase<P extends Context, T> extends IterableContextBase<T>
    implements ChildIterableContext<P, T> {

  protected P parentContext;

  @Override
  public P getParentContext() {
    return parentContext;
  }

  public ChildIterableContextBase(P parentContext) {
    this(parentContext, new ArrayList<T>());
  }

  public ChildIterableContextBase(P parentContext, List<T> elements) {
    super(elements);
    
    assert (parentContext != null);

    this.parentContext = parentContext;
  }

}
