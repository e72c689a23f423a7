package lib.app.impl.events;

import java.util.concurrent.CopyOnWriteArraySet;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;

/**
 * The set of subscribed listeners; a subscribed tick (a self-posting DismissListener) is started
 * on the main thread, and stopped when it is unsubscribed.
 */
public final class Events {

    private final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();

    public final void subscribe(Object listener) {
        listeners.add(listener);
        if (listener instanceof DismissListener) TaskUtils.getCallbackManager().registerListener((DismissListener) listener);
    }

    public final void unsubscribe(Object listener) {
        listeners.remove(listener);
        if (listener instanceof DismissListener) TaskUtils.getCallbackManager().unregisterListener((DismissListener) listener);
    }
}
