package callbacks;

import app.tasks2.FailureDispatcher;
import app.tasks2.Task;

/**
 * Hands the task's exception to the dispatcher's listener, if it still has one.
 */
public final class FailureRunnable implements Runnable {
    public final FailureDispatcher dispatcher;
    public final Task task;

    public FailureRunnable(FailureDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onError(task.exception);
            }
        }
    }
}
