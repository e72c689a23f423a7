package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * The filter list: highlights an added or restored filter, and redraws the list.
 */
public interface FooterView extends LifecycleListener {
    void animateFromTop(int max);

    void onDataSetChanged();

    void animateToPosition(int progress);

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
