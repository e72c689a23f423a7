package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * The tag list: redraws itself, and scrolls to a tag at once or after a delay.
 */
public interface ProgressView extends LifecycleListener {
    /** The presenter's name for redrawing the list. */
    default void refreshHeader() {
        refreshList();
    }

    /** A restored tag is shown highlighted, once the list has redrawn. */
    default void select(int id) {
        scrollToItemDelayed(id);
    }

    void refreshList();

    /** The tag menus' name for refreshList. */
    default void refresh() {
        refreshList();
    }

    /** Scrolls to the tag with this id and highlights it at once. */
    void scrollToItem(int tagId);

    /** The same, with the highlight delayed until the list has redrawn. */
    void scrollToItemDelayed(int tagId);

    /** A tag just created is shown (InputTagDialog through SetValueAction). */
    default void setValue(int tagId) {
        select(tagId);
    }

    /** The progress is over once the categories are created (RefreshCallback): the list redraws. */
    default void hide() {
        refreshList();
    }
}
