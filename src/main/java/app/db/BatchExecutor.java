package app.db;

import android.content.ContentValues;

import app.export.TimerSyncTask;
import app.task.RepoTask;

/**
 * Database work queued on a repository's worker thread, one item at a time in the order sent.
 */
public interface BatchExecutor {

    /** Runs the statements in one transaction (a single statement runs on its own). */
    void executeRawBatch(String[] statements);

    void executeRawAsync(String sql);

    void insertAsync(String table, ContentValues values);

    void removeById(int id, String table);

    void deleteById(long id, String table);

    void deleteWhere(String table, String whereClause);

    /** Deletes the entry row at once, on the calling thread; returns the rows deleted. */
    int deleteEntry(long id);

    int deleteTag(int id);

    void post(RepoTask task);

    /** Queues the task under tag, so cancelMessages(tag) can drop it while it waits. */
    void postNow(int tag, RepoTask task);

    void postDelayed(TimerSyncTask task);

    void cancelMessages(int tag);

    /** Closes the repository once the work already queued has run. */
    void destroyAsync();

    /** Runs a loader under its tag, so that a later cancel(tag) can stop it (see postNow). */
    default void register(int tag, RepoTask task) { postNow(tag, task); }

    /** Drops the loader posted under the tag if it has not run yet (see cancelMessages). */
    default void cancel(int tag) { cancelMessages(tag); }
}
