/*
 * Callback with no arguments. OnCompleteDispatcher calls it when a task finishes, whether the task
 * succeeded or failed.
 */
package app.tasks2;

public interface CompletionListener<ResultT> {
    void onComplete();
}
