/*
 * Lifecycle and visibility listener that also refreshes its reminder on request.
 */
package app.ui3;

import app.callback.VisibilityListener;
import app.lifecycle.LifecycleListener;

public interface ReminderView extends LifecycleListener, VisibilityListener {
    void updateReminder();
}
