/*
 * Task listener that reacts only to successful tasks. For such a task it posts a SuccessRunnable,
 * built from this dispatcher and the task, to its executor. A null listener means nothing is
 * posted.
 */
package app.tasks2;

import app.assetpack.SuccessRunnable;

import java.util.concurrent.Executor;

public final class SuccessDispatcher implements TaskListener {
    public final Executor executor;
    public final Object lock;
    public final ResultListener listener;

    public SuccessDispatcher(final Executor executor,
                             final ResultListener onSuccessListener) {
        lock = new Object();
        this.executor = executor;
        listener = onSuccessListener;
    }

    @Override
    public void onFinished(Task task) {
        // isSuccessful is true only once the task has completed with no exception. Unfinished and
        // failed tasks are ignored here.
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new SuccessRunnable(this, task));
        }
    }
}
