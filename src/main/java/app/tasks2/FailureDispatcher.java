/*
 * Task listener that reacts only to tasks that did not succeed. For such a task it posts a
 * FailureRunnable, built from this dispatcher and the task, to its executor. A null listener means
 * nothing is posted.
 */
package app.tasks2;

import callbacks.FailureRunnable;

import java.util.concurrent.Executor;

public final class FailureDispatcher implements TaskListener {
    public final Executor executor;
    public final Object lock;
    public final ErrorHandler listener;

    public FailureDispatcher(
            final Executor executor,
            final ErrorHandler onFailureListener) {
        lock = new Object();
        this.executor = executor;
        listener = onFailureListener;
    }

    @Override
    public void onFinished(Task task) {
        if (!task.isSuccessful()) {
            synchronized (lock) {
                // The listener is read under the lock, but execute is called after the lock is
                // released, so posting never holds it.
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new FailureRunnable(this, task));
        }
    }
}
