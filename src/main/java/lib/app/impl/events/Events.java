package lib.app.impl.events;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The set of subscribed listeners.
 */
public final class Events {

    private final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();

    public final void subscribe(Object listener) {
        listeners.add(listener);
    }

    public final void unsubscribe(Object listener) {
        listeners.remove(listener);
    }
}
