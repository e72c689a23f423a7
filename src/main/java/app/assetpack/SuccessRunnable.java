package app.assetpack;

import app.tasks2.SuccessDispatcher;
import app.tasks2.Task;

/**
 * Hands the task's result to the dispatcher's listener, if it still has one.
 */
public final class SuccessRunnable implements Runnable {
    public final SuccessDispatcher dispatcher;
    public final Task task;

    public SuccessRunnable(SuccessDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onResult(task.result);
            }
        }
    }
}
