package app.task;

/**
 * A unit of work for a repository's worker thread: prepare runs on the thread that posts it,
 * run on the worker, and finish back on the main thread. A cancelled task is skipped.
 */
public abstract class RepoTask {

    public volatile boolean cancelled;

    public final boolean isCancelled() {
        return cancelled;
    }

    public void prepare() {
    }

    public abstract void run();

    public void finish() {
    }
}
