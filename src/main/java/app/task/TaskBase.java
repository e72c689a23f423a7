package app.task;

/**
 * Common base of the repository tasks: a task whose cancelled flag is set is not run, or not
 * finished when it is set while running.
 */
public abstract class TaskBase implements RepoTask {

    public volatile boolean cancelled;

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }
}
