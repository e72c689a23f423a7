package app.tasks2;

/**
 * The base interface for task completion listeners.
 */
public interface TaskListener  {
    /**
     * Fired when the task finishes.
     */
    void onFinished(Task task);
}
