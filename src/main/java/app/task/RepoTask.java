package app.task;

/**
 * Work handed to a repository's worker: prepare runs on the posting thread, run on the worker,
 * finish back on the main thread, unless the task was cancelled in between.
 */
public interface RepoTask {

    boolean isCancelled();

    void prepare();

    void run();

    void finish();
}
