package view;

import app.lifecycle.LifecycleListener;

/**
 * Lifecycle listener with a single toggle call.
 */
public interface Toggleable extends LifecycleListener {

    void toggle();
}
