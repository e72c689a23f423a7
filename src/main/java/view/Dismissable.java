/*
 * Lifecycle listener that can be told to dismiss itself.
 */
package view;

import app.lifecycle.LifecycleListener;

public interface Dismissable extends LifecycleListener {

    void dismiss();
}
