package view;

import app.lifecycle.LifecycleListener;

/**
 * A lifecycle-bound view contract that refreshes only its header.
 */
public interface Loadable extends LifecycleListener {

    void refreshHeader();

    /** The same refresh, under the name presenters use. */
    default void reload() {
        refreshHeader();
    }
}
