package app.tasks2;

/**
 * Encapsulates information about an exception that occurred as the result of a task.
 *
 */
public abstract class TaskException extends RuntimeException {

    /**
     * Creates a new exception with the specified cause.
     */
    public TaskException(Exception cause) {
        // This is unchecked because it extends RuntimeException, so callers need not declare it.
        super(cause);
    }

    /**
     * Creates a new exception with the specified message.
     */
    public TaskException(String errorMessage) {
        super(errorMessage);
    }
}
