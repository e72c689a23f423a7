package lib.project.main.stats.events;

import android.util.Log;

/**
 * Usage events, written to the log under their numeric id.
 */
public final class Analytics {

    public static final Analytics instance = new Analytics();

    /** Records event id for the tracker. */
    public static void track(final Analytics tracker, final int id) {
        Log.i("Analytics", "event " + id);
    }
}
