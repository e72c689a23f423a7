/*
 * Lifecycle listener with a single refresh call.
 */
package view;

import app.lifecycle.LifecycleListener;

public interface Refreshable extends LifecycleListener {

    void refresh();
}
