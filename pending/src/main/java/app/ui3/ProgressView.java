package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * Same three progress methods as FooterView and ScrollView2, under LifecycleListener.
 */
public interface ProgressView extends LifecycleListener {
    void setMax(int max);

    void clearProgress();

    void setProgress(int progress);

    void refreshList();

    /** The tag menus' name for refreshList. */
    default void refresh() {
        refreshList();
    }

    /** Scrolls to the tag with this id and highlights it at once. */
    void scrollToItem(int tagId);

    /** The same, with the highlight delayed until the list has redrawn. */
    void scrollToItemDelayed(int tagId);
}
