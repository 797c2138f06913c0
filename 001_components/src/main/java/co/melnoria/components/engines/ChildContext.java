/*
 * A context nested under a parent context. Its log identifier is the parent's followed by its own,
 * separated by a space, so parent "job-7" and child "item-3" give "job-7 item-3". A null side is
 * dropped, and null is returned when both are null.
 */
package co.melnoria.components.engines;

import java.util.Optional;

public interface ChildContext<P extends Context> extends Context {

  P getParentContext();

  @Override
  default String logId() {
    Optional<String> parentLogId = Optional.ofNullable(getParentContext().logId());
    Optional<String> childLogId = Optional.ofNullable(childLogId());

    if (parentLogId.isPresent() && childLogId.isPresent()) {
      return parentLogId.get().concat(" ").concat(childLogId.get());
    } else if (parentLogId.isPresent()) {
      return parentLogId.get();
    } else if (childLogId.isPresent()) {
      return childLogId.get();
    } else {
      return null;
    }
  }

  String childLogId();

}
