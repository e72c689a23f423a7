package lib.app.impl.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay.
 */
public final class Tasks {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMillis. */
    public final void post(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Drops every pending run of the task. */
    public final void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
