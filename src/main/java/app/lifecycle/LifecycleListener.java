package app.lifecycle;

/**
 * Base type of the views that presenters and background tasks hand results to.
 */
public interface LifecycleListener {
}
