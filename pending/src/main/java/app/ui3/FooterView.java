package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * Same three progress methods as ProgressView and ScrollView2, under LifecycleListener.
 */
public interface FooterView extends LifecycleListener {
    void setMax(int max);

    void clearProgress();

    void setProgress(int progress);

    void onDataSetChanged();

    void animateFromTop(int position);

    void animateToPosition(int position);

    void updateFilters();

    /* The names the filter list presenters use. */
    default void update() {
        onDataSetChanged();
    }

    default void refreshHeader() {
        onDataSetChanged();
    }

    /** A filter was added: the list shows it highlighted. */
    default void onItemInserted(int id) {
        animateFromTop(id);
    }

    /** A deleted filter came back: the list shows it highlighted. */
    default void selectItem(int id) {
        animateToPosition(id);
    }
}
