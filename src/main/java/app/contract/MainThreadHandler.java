package app.contract;

import app.callback.DismissListener;
import app.host.ListenerHost;

/**
 * Runs listeners on the main thread (the "CALLBACK_MNG" service).
 */
public interface MainThreadHandler {

    void runBlocking(DismissListener listener);

    void postDelayed(long delay, DismissListener listener);

    void post(DismissListener listener);

    void replaceDelayed(long delay, DismissListener listener);

    boolean isMainThread();

    void cancel(DismissListener listener);

    void cancelAndPost(ListenerHost.HostedListener listener);

    void runOrPost(DismissListener listener);

    /** Takes back a listener that was posted and has not run yet. */
    default void removeCallback(DismissListener listener) { cancel(listener); }

    default void removeCallbacks(DismissListener listener) { cancel(listener); }

    /** Runs the listener on the main thread and waits for it; see runBlocking. */
    default void runSync(DismissListener listener) { runBlocking(listener); }

    /** Queues the listener on the main thread; see post. */
    default void runAsync(DismissListener listener) { post(listener); }

    /** Runs the listener now on the main thread, else posts it there; see runOrPost. */
    default void runOnMain(DismissListener listener) { runOrPost(listener); }

    /** Posts the listener after delay, replacing a run of it still pending (see replaceDelayed). */
    default void schedule(long delay, DismissListener listener) {
        replaceDelayed(delay, listener);
    }

    /** Queues the listener on the main thread with no delay; see post. */
    default void schedule(DismissListener listener) {
        post(listener);
    }

    /** Posts the listener so that at most one run of it is pending. */
    default void postOnce(DismissListener listener) {
        cancel(listener);
        post(listener);
    }

    /** Runs the listener every period ms on the main thread until cancel (or removeCallback) takes it back. */
    default void postRepeating(final long period, final DismissListener listener) {
        postDelayed(period, new DismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
                postDelayed(period, this);
            }

            // Same hash as the listener, so cancel(listener) also removes the next repeat.
            @Override
            public int hashCode() {
                return listener.hashCode();
            }
        });
    }

    /** Starts a self-reposting listener (a tick), keeping at most one run of it pending. */
    default void registerListener(DismissListener listener) { postOnce(listener); }

    /** Stops a listener started with registerListener. */
    default void unregisterListener(DismissListener listener) { cancel(listener); }
}
