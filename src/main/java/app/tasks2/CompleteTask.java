/*
 * Runnable posted by OnCompleteDispatcher that calls the dispatcher's completion listener.
 */
package app.tasks2;

public final class CompleteTask implements Runnable {
    public final OnCompleteDispatcher task;

    public CompleteTask(final OnCompleteDispatcher task,
                        final Task internalTask) {
        this.task = task;
    }

    @Override
    public void run() {
        // The dispatcher's lock is held so that the listener check and the call happen as one
        // step.
        synchronized (task.lock) {
            if (task.listener != null) {
                task.listener.onComplete();
            }
        }
    }
}
