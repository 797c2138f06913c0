/*
 * Holds the four boolean flags of one jstree node as plain fields, each read and written only
 * through its own getter and setter, with no rule linking one flag to another.
 */
package co.melnoria.components.web.jstree;

/**
 * The state object of a jstree node. All flags start false; NodeStateFactory sets them.
 */
public class NodeState {

    private boolean opened;

    private boolean disabled;

    private boolean selected;

    /**
     * Set on its own, apart from selected; nothing in this class keeps the two flags apart.
     */
    private boolean undetermined;

    public boolean isOpened() {

        return opened;
    }

    public void setOpened(boolean opened) {

        this.opened = opened;
    }

    public boolean isDisabled() {

        return disabled;
    }

    public void setDisabled(boolean disabled) {

        this.disabled = disabled;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    public boolean isUndetermined() {

        return undetermined;
    }

    public void setUndetermined(boolean undetermined) {

        this.undetermined = undetermined;
    }

}
