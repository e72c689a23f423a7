/*
 * Callback that adds an integer index to the lifecycle callbacks it inherits.
 */
package app.callback;

import app.lifecycle.LifecycleListener;

public interface ItemListener extends LifecycleListener {
    int getIndex();
}
