/*
 * Lifecycle observer bound to one SavedStateRegistry. On ON_START and ON_STOP it only calls
 * registry.getClass(), which throws NullPointerException if the registry is null. Every other
 * event does nothing.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class SavedStateLifecycleObserver implements LifecycleEventObserver {
    public final SavedStateRegistry registry;

    public SavedStateLifecycleObserver(SavedStateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry registry = this.registry;
        if (event != Lifecycle.Event.ON_START) {
            if (event == Lifecycle.Event.ON_STOP) {
                registry.getClass();
            }
        } else
            registry.getClass();
    }
}
