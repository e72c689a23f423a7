package app.ui4;

import app.lifecycle.LifecycleListener;

/**
 * Lifecycle listener with one extra hook for progress updates.
 */
public interface ProgressView extends LifecycleListener {
    void updateProgress();

    /** The logging model's name for updateProgress. */
    default void update() {
        updateProgress();
    }
}
