package app.tasks2;

/**
 * Receives the exception of a task that failed.
 */
public interface ErrorHandler {
    void onError(Exception e);
}
