/*
 * Maintains task_pin rows, each of which pairs an aid with a tid. Two static helpers build the SQL
 * text. One joins "aid=.. AND tid=.." clauses with OR for deletes, and the other writes single
 * INSERT statements for batches. The interface methods delete pins by pair, by tid or by aid,
 * insert lists of pins through executeRawBatch, and read every pin into a map from aid to a sorted
 * tid array. The class keeps no state between calls.
 */
package app.dao;

import android.database.Cursor;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.schedule.ActSchEntry;
import app.schedule.TaskEntry;

import app.base.BaseDao;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class TaskPinDaoImpl extends BaseDao implements LevelStore {
    /**
     * Adds " OR " only when the builder already holds a clause. Aid 4 with tids 9 and 11 gives
     * "aid=4 AND tid=9 OR aid=4 AND tid=11", and each AND pair binds as a unit.
     */
    public static void appendPinClause(StringBuilder sb, long aid, long tid) {
        if (sb.length() > 0) sb.append(" OR ");
        sb.append("aid").append('=').append(aid)
                .append(" AND ")
                .append("tid").append('=').append(tid);
    }

    public static String buildInsertPinSql(StringBuilder sb, long aid, long tid) {
        // Resets the shared builder so one builder can produce many statements. For example, aid 4
        // and tid 9 give "INSERT INTO task_pin VALUES (4,9)". Values are positional, so the
        // table's columns must be aid then tid.
        sb.setLength(0);
        return sb.append("INSERT INTO ").append("task_pin")
                .append(" VALUES (").append(aid).append(',').append(tid)
                .append(')').toString();
    }

    // ---- LevelStore ----

    @Override
    public void setSegments(long aid, ArrayList tids) {
        StringBuilder sb = new StringBuilder();
        int size = tids.size();
        for (int i = 0; i < size; i++) {
            // Every element of tids must be a Number, or the cast throws.
            appendPinClause(sb, aid, ((Number) tids.get(i)).longValue());
        }
        AppContext.getDatabase().deleteWhere("task_pin", sb.toString());
    }

    @Override
    public void setItems(List<TaskEntry> taskList) {
        StringBuilder sb = new StringBuilder();
        for (TaskEntry taskEntry : taskList) {
            if (sb.length() > 0) sb.append(" OR ");
            // Removes each listed task's pins whatever their aid.
            sb.append("tid").append('=').append(taskEntry.id);
        }
        AppContext.getDatabase().deleteWhere("task_pin", sb.toString());
    }

    @Override
    public void seek(long aid) {
        AppContext.getDatabase().deleteWhere("task_pin", "aid = " + aid);
    }

    @Override
    public LongSparseMap<long[]> getLevels() {
        LongSparseMap<long[]> map = new LongSparseMap<>(0);
        try (Cursor c = AppContext.getDatabase().rawQuery2("SELECT aid,tid FROM task_pin ORDER BY aid ASC")) {
            // Uses the same grouping scheme as loadAll in TaskDaoImpl: a buffer of 25 that grows
            // by 5 and is flushed at each change of aid.
            long[] taskIds = new long[25];
            int growSize = 5;
            // Puts the cursor before the first row so that moveToNext starts at row 0.
            c.moveToPosition(-1);
            int taskCount = 0;
            long lastAid = -1;
            // Rows arrive sorted by aid; each aid's tids are kept sorted and stored when the aid changes.
            while (c.moveToNext()) {
                long aid = c.getLong(0);
                if (lastAid != -1 && aid != lastAid) {
                    long[] exact = new long[taskCount];
                    System.arraycopy(taskIds, 0, exact, 0, taskCount);
                    map.putInternal(lastAid, exact);
                    taskCount = 0;
                }
                lastAid = aid;
                long tid = c.getLong(1);

                if (taskCount == taskIds.length) {
                    long[] bigger = new long[taskIds.length + growSize];
                    System.arraycopy(taskIds, 0, bigger, 0, taskCount);
                    taskIds = bigger;
                }
                // Inserts the tid at its sorted position by shifting the larger tids one slot
                // right.
                int idx = TaskUtils.binarySearchLong(taskIds, tid, taskCount);
                if (idx < 0) idx = ~idx;
                int remainder = taskCount - idx;
                if (remainder != 0) {
                    System.arraycopy(taskIds, idx, taskIds, idx + 1, remainder);
                }
                taskIds[idx] = tid;
                taskCount++;
            }
            if (lastAid != -1) {
                long[] exact = new long[taskCount];
                System.arraycopy(taskIds, 0, exact, 0, taskCount);
                map.putInternal(lastAid, exact);
            }
        } catch (Exception e) {
            // The map is declared outside the try, so on failure the groups stored so far are
            // still returned.
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void addSegments(ArrayList schedules, long tid) {
        StringBuilder sb = new StringBuilder();
        int size = schedules.size();
        String[] statements = new String[size];
        for (int i = 0; i < size; i++) {
            ActSchEntry schedule = (ActSchEntry) schedules.get(i);
            // One INSERT statement is built per schedule, each using that schedule's id as the
            // aid.
            statements[i] = buildInsertPinSql(sb, schedule.id, tid);
        }
        // An empty list passes an empty array of statements.
        AppContext.getDatabase().executeRawBatch(statements);
    }

    @Override
    public void mergeSegments(long aid, ArrayList tasks) {
        StringBuilder sb = new StringBuilder();
        int size = tasks.size();
        String[] statements = new String[size];
        for (int i = 0; i < size; i++) {
            statements[i] = buildInsertPinSql(sb, aid, ((TaskEntry) tasks.get(i)).id);
        }
        AppContext.getDatabase().executeRawBatch(statements);
    }

    @Override
    public void removeSegments(ArrayList aids, long tid) {
        StringBuilder sb = new StringBuilder();
        // The unchecked cast means each element must be a Number when it is read.
        for (Number aid : (ArrayList<Number>) aids) {
            appendPinClause(sb, aid.longValue(), tid);
        }
        AppContext.getDatabase().deleteWhere("task_pin", sb.toString());
    }
}
