package app.tasks2;

/**
 * Receives the result of a task that finished successfully.
 */
public interface ResultListener<ResultT> {
    void onResult(ResultT result);
}
