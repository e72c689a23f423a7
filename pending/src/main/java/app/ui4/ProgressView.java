package app.ui4;

import app.lifecycle.LifecycleListener;

/**
 * Lifecycle listener with one extra hook for progress updates.
 */
public interface ProgressView extends LifecycleListener {
    void updateProgress();
}
