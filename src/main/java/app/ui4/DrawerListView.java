/*
 * Lifecycle listener that adds one refresh call taking no arguments.
 */
package app.ui4;

import app.lifecycle.LifecycleListener;

public interface DrawerListView extends LifecycleListener {

    void refresh();
}
