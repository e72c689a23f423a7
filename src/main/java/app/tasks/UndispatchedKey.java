package app.tasks;

import context.CoroutineContext;

/**
 * Context key of the marker that a coroutine runs undispatched.
 */
public final class UndispatchedKey implements CoroutineContext.Key {
    public static final UndispatchedKey INSTANCE = new UndispatchedKey();

    private UndispatchedKey() {
    }
}
