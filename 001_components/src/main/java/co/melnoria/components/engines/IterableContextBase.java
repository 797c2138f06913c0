/*
 * Keeps the given list by reference, not as a copy. The cursor counts how many elements next has
 * returned, so 0 means before the first element.
 */
package co.melnoria.components.engines;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class IterableContextBase<T> extends ContextBase implements IterableContext<T> {

  protected List<T> elements;
  protected int currentIndex = 0;

  public IterableContextBase() {
    this(new ArrayList<>());
  }

  public IterableContextBase(List<T> elements) {
    assert (elements != null);
    this.elements = elements;
  }

  public List<T> getElements() {
    return elements;
  }

  public int currentIndex() {
    return currentIndex;
  }

  public void rewind() {
    currentIndex = 0;
  }

  public boolean hasNext() {
    // For the list [a, b], index 0 and index 1 give true, and index 2 gives false.
    return currentIndex + 1 <= elements.size();
  }

  public T next() {
    if (currentIndex >= elements.size()) {
      throw new NoSuchElementException();
    }

    // Advances first, then reads position currentIndex - 1, so the first call on [a, b] returns a
    // and leaves the index at 1.
    currentIndex++;
    return currentElement();
  }

  public T currentElement() {
    // Valid only after next. Before the first next, after rewind, or once the list shrinks below
    // the cursor, this throws.
    if ((currentIndex < 1) || (currentIndex > elements.size())) {
      throw new NoSuchElementException();
    }

    return elements.get(currentIndex - 1);
  }

}
