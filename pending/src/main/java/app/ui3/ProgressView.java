package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * The tag list: scrolls to a tag at once or after a delay, and redraws the list.
 */
public interface ProgressView extends LifecycleListener {
    void scrollToItem(int max);

    void refreshList();

    void scrollToItemDelayed(int progress);

    /** The tag menus' name for refreshList. */
    default void refresh() {
        refreshList();
    }

    /** The presenter's name for redrawing the list. */
    default void refreshHeader() {
        refreshList();
    }

    /** A restored tag is shown highlighted. */
    default void select(int id) {
        scrollToItemDelayed(id);
    }
}
