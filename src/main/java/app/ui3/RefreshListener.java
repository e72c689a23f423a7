/*
 * Lifecycle listener that can also be asked to refresh its attachments.
 */
package app.ui3;

import app.lifecycle.LifecycleListener;

public interface RefreshListener extends LifecycleListener {
    void refreshAttachments();
}
