/*
 * Builds NodeState values through a fluent builder from builder(); each setter call writes
 * straight into one NodeState and returns the builder, and build() hands that object back.
 */
package co.melnoria.components.web.jstree;

public class NodeStateFactory {

    public static class StateBuilder {

        /**
         * One NodeState per builder: build() returns this same object each time, so builder calls
         * made after build() still change the state already handed out.
         */
        private NodeState instance = new NodeState();

        /**
         * Private, so builder() is the only way to get a builder.
         */
        private StateBuilder() {

        }

        /**
         * The no-argument pairs (opened/closed, enabled/disabled, selected/unselected) all go
         * through the boolean forms.
         */
        public StateBuilder opened() {

            return opened(true);
        }

        public StateBuilder closed() {

            return opened(false);
        }

        public StateBuilder opened(boolean opened) {

            instance.setOpened(opened);
            return this;
        }

        public StateBuilder enabled() {

            return disabled(false);
        }

        public StateBuilder disabled() {

            return disabled(true);
        }

        public StateBuilder disabled(boolean disabled) {

            instance.setDisabled(disabled);
            return this;
        }

        public StateBuilder selected() {

            return selected(true);
        }

        public StateBuilder unselected() {

            return selected(false);
        }

        public StateBuilder selected(boolean selected) {

            instance.setSelected(selected);
            return this;
        }

        public StateBuilder undeterminated() {

            return undeterminated(true);
        }

        public StateBuilder undeterminated(boolean undeterminated) {

            instance.setUndetermined(undeterminated);
            return this;
        }

        public NodeState build() {

            return instance;
        }

    }

    public static StateBuilder builder() {

        return new StateBuilder();
    }

}
