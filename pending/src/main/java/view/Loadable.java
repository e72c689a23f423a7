package view;

import app.lifecycle.LifecycleListener;

/**
 * A lifecycle-bound view contract that refreshes only its header.
 */
public interface Loadable extends LifecycleListener {

    void refreshHeader();
}
