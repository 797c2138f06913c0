/*
 * Exposes a list of elements with a cursor. The add, addAll, isEmpty and getSize defaults work
 * directly on the list returned by getElements, so add needs that list to be mutable.
 */
package co.melnoria.components.engines;

import java.util.List;

public interface IterableContext<T> {

  List<T> getElements();

  default void add(T element) {
    getElements().add(element);
  }

  default void addAll(List<T> elements) {
    getElements().addAll(elements);
  }

  default boolean isEmpty() {
    return getElements().isEmpty();
  }

  default int getSize() {
    return getElements().size();
  }

  int currentIndex();

  void rewind();

  boolean hasNext();

  T next();

  T currentElement();

}
