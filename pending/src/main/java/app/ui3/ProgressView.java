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

    /* Members the presenters call on this view. */
    void refreshHeader();

    void select(int position);

    void hide();

    void setValue(int value);
}
