package app.callback;

/**
 * Callback with no arguments, invoked when a dismissal happens.
 */
public interface DismissListener {
    void onDismiss();

    /** The same callback, under the name tasks use when they finish. */
    default void onComplete() {
        onDismiss();
    }
}
