package app.tasks2;

import app.presenter.ActionQueue;

/**
 * State of an asynchronous operation, its result or failure.
 */
public final class Task<ResultT> {
    /**
     * Queue drained once the task has completed.
     */
    public final ActionQueue dispatcher;
    /**
     * Indicates if the task has finished.
     */
    public boolean completed;
    /**
     * The result of the task in case of success.
     */
    public Object result;
    /**
     * The exception thrown by the operation in the case of a failure.
     */
    public Exception exception;
    /**
     * The lock used internally for locking.
     */
    public final Object lock = new Object();

    /**
     * Default constructor for the task.
     */
    public Task() {
        // Each task owns its own queue, and only dispatchResult drains it.
        dispatcher = new ActionQueue();
        listeners = dispatcher;
    }

    /**
     * @return Whether the task completed without an exception.
     */
    public boolean isSuccessful() {
        // Reads happen under the lock so completed and exception are seen together; an unfinished
        // task is never successful.
        synchronized (lock) {
            return completed && exception == null;
        }
    }

    /**
     * Checks if the task has completed and notifies any listeners.
     */
    public void dispatchResult() {
        // Only the completed check happens under the lock, so drain runs without holding it.
        synchronized (lock) {
            // Ensure we only dispatch a task that has finished.
            if (!completed) {
                // An unfinished task leaves the queue untouched, so a later call can still drain
                // it.
                return;
            }
        }

        dispatcher.drain(this);
    }

    /** The same queue as dispatcher, under the name callers use to add listeners. */
    public final ActionQueue listeners;

    /** Notifies the queued listeners if the task has completed; see dispatchResult. */
    public void notifyListeners() {
        dispatchResult();
    }
}
