package app.database;

import app.export.TimerSyncTask;
import app.task.RepoTask;

/**
 * Writes and tasks that a repository runs on its worker thread, in the order they were sent.
 */
public interface BatchExecutor {

    void executeRawBatch(String[] statements);

    void executeRawAsync(String sql);

    void removeById(int id, String table);

    void postNow(int tag, RepoTask task);

    void post(RepoTask task);

    void cancelMessages(int tag);

    void postDelayed(TimerSyncTask task);

    void deleteById(long id, String table);

    void deleteWhere(String table, String whereClause);

    int deleteEntry(long id);

    int deleteTag(int id);

    void destroyAsync();
}
