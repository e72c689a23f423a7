package app.callback;

/**
 * Callback with no arguments, invoked when a dismissal happens.
 */
public interface DismissListener {
    void onDismiss();
}
