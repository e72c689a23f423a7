/*
 * Executor that queues each runnable on a Handler bound to the main looper. The runnable therefore
 * runs later on the main thread, even when execute is itself called from the main thread.
 */
package app.tasks2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that posts runnables to the main thread.
 */
public final class MainThreadExecutor implements Executor {
    public final Handler handler;

    public MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable runnable) {
        // Post returns at once, and the runnable runs on a later pass of the main looper.
        handler.post(runnable);
    }

}
