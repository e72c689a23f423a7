/*
 * Task listener that posts a CompleteTask to the main-thread executor every time a task finishes,
 * whatever its outcome. That CompleteTask then calls the completion listener.
 */
package app.tasks2;

import java.util.concurrent.Executor;

public final class OnCompleteDispatcher implements TaskListener {
    public final Executor executor;
    public final Object lock;
    public final CompletionListener listener;

    public OnCompleteDispatcher(final MainThreadExecutor executor,
                                final CompletionListener onCompleteListener) {
        lock = new Object();
        this.executor = executor;
        listener = onCompleteListener;
    }

    @Override
    public void onFinished(Task task) {
        synchronized (lock) {
            // With no listener, nothing is posted. The check runs under the same lock that
            // CompleteTask takes.
            if (listener == null) {
                return;
            }
        }

        // The task is handed over, but only this dispatcher's listener is called.
        executor.execute(new CompleteTask(this, task));
    }
}
