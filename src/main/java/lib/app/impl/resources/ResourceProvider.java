package lib.app.impl.resources;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's preferences through the language-wrapped application context and passes
 * preference changes on to the app.
 */
public final class ResourceProvider {

    public final Context context;
    /** Told the key of each preference changed through notifyChanged; set by the app. */
    public java.util.function.Consumer<String> onChange;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
    }

    public final int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public final boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public final String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public final void notifyChanged(String key) {
        final java.util.function.Consumer<String> listener = onChange;
        if (listener != null) {
            listener.accept(key);
        }
    }
}
