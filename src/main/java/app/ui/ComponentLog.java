package app.ui;

import android.util.Log;

/**
 * Notes in the debug log when a dialog, screen or service with a tag is created, ready and
 * destroyed.
 */
public final class ComponentLog {

    public static final String TAG = "Components";

    private ComponentLog() {}

    public static void created(final Object component) {
        Log.d(TAG, "created " + component.getClass().getSimpleName());
    }

    public static void ready(final Object component) {
        Log.d(TAG, "ready " + component.getClass().getSimpleName());
    }

    public static void destroyed(final int id, final Object component) {
        Log.d(TAG, "destroyed " + id + " " + component.getClass().getSimpleName());
    }

    public static void destroyed(final String tag, final Object component) {
        Log.d(TAG, "destroyed " + tag + " " + component.getClass().getSimpleName());
    }
}
