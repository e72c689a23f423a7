/*
 * Reads and writes task rows through the shared DbRepository from AppContext.getDatabase(), and
 * also touches the task_accomplishment, category and entry tables. The loaders walk cursors that
 * are ordered by pid and pos, and append TaskEntry objects to the children of CategoryEntry
 * objects. loadAll groups the accomplishment dates into sorted arrays keyed by task id. The
 * writers build ContentValues, or "_id IN (...)" and OR-joined where clauses, from ids and pass
 * them to update, insert and delete calls. The class keeps no state between calls, and query
 * failures are printed and swallowed.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.assetpack.TaskUtils;
import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import app.schedule.CategoryEntry;
import app.schedule.Event;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;

import app.base.BaseDao;

import app.core.AppContext;

import app.filter.NameFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskDaoImpl extends BaseDao implements MediaStore {

    @Override
    public void setSource(CategoryEntry category) {
        // Adds tasks to the end of category.children.items without clearing it first, so calling
        // this twice duplicates them. If the query fails partway, the tasks read so far stay in
        // the list.
        try (Cursor c = AppContext.getDatabase().rawQuery2(
                "SELECT task._id,pid,task.name,priority,completed,task._offset,task.expanded,task.note,task.creation_date_time FROM task WHERE pid = "
                        + category.id + " ORDER BY pos ASC")) {
            while (c.moveToNext()) {
                TaskEntry task = TaskUtils.taskFromCursor(c);
                category.children.items.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeItem(TaskEntry taskEntry) {
        // Writes every column produced by TaskUtils.toTaskValues back into the task row with this
        // id. No row is deleted.
        AppContext.getDatabase().updateById("task",
                TaskUtils.toTaskValues(taskEntry), taskEntry.id);
    }

    @Override
    public void setTrack(TaskEntryList trackMap) {
        SQLiteDatabase sqLiteDatabase = AppContext.getDatabase().getWritableDb();
        // A single transaction wraps all the updates so they commit together. With an empty list,
        // nothing runs inside it.
        sqLiteDatabase.beginTransaction();
        SQLiteStatement compileStatement = sqLiteDatabase.compileStatement(
                "UPDATE task SET pos = ?, _offset = ? WHERE _id = ?");

        int size = trackMap.size();
        for (int i = 0; i < size; i++) {
            TaskEntry task = trackMap.itemAt(i);
            // The compiled statement is reused for each row, so the bindings are cleared before
            // the next set is bound.
            compileStatement.clearBindings();
            // pos becomes the item's list index, so the third item gets pos 2. setSource and
            // setLoaded read rows back in this order through ORDER BY pos.
            compileStatement.bindLong(1, i);
            compileStatement.bindLong(2, task.offset);
            compileStatement.bindLong(3, task.id);
            compileStatement.execute();
        }

        compileStatement.close();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    @Override
    public void setRange(long taskId, long date) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tid", Long.valueOf(taskId));
        cv.put("date", Long.valueOf(date));
        // Each call adds one (tid, date) row. loadAll reads these rows back and setValues deletes
        // them.
        dbRepository.insertAsync("task_accomplishment", cv);
    }

    @Override
    public void replaceKeys(LongSparseMap<String> map, LongSparseMap<String> values) {
        // The first map rewrites the name column and the second rewrites the note column of the
        // task table.
        EntryStore.SearchQueries.bulkUpdate(map, "name", "task");
        EntryStore.SearchQueries.bulkUpdate(values, "note", "task");
    }

    @Override
    public void updateItem(TaskEntry task) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // The boolean done is stored as the integer 1 or 0.
        cv.put("completed", task.done ? 1 : 0);
        dbRepository.updateById("task", cv, task.id);
    }

    @Override
    public void setItems(List<TaskEntry> taskList, boolean done) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("completed", done ? 1 : 0);

        // The capacity is estimated at eight characters per id (size << 3).
        StringBuilder whereClause = new StringBuilder(taskList.size() << 3);
        whereClause.append("_id").append(" IN (");
        Iterator<TaskEntry> iterator = taskList.iterator();
        boolean hasNext = iterator.hasNext();
        // A comma goes only between ids. Ids 12, 15 and 40 give "_id IN (12,15,40)".
        while (hasNext) {
            whereClause.append(iterator.next().id);
            hasNext = iterator.hasNext();
            if (hasNext) whereClause.append(',');
        }
        whereClause.append(')');
        String mString = whereClause.toString();
        dbRepository.updateWhere("task", contentValues, mString);
    }

    @Override
    public LongSparseMap<String> findByName(String query, NameFilter filter) {
        // Searches the name column of the task table. findByNote below does the same on the note
        // column.
        return EntryStore.SearchQueries.search(query, "name", "task", filter);
    }

    @Override
    public LongSparseMap<String> findByNote(String query, NameFilter filter) {
        return EntryStore.SearchQueries.search(query, "note", "task", filter);
    }

    @Override
    public void addItem(TaskEntry task) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = TaskUtils.toTaskValues(task);
        // The row keeps the caller's id and creation time, which are added on top of the values
        // from toTaskValues.
        cv.put("_id", task.id);
        cv.put("creation_date_time", task.createdAt);
        dbRepository.insertAsync("task", cv);
    }


    @Override
    public void setPlaying(long taskId, boolean expanded) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("expanded", expanded ? 1 : 0);
        dbRepository.updateById("task", cv, taskId);
    }

    @Override
    public void setEnabled(int categoryId, boolean expanded) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("task_list_expanded", expanded ? 1 : 0);
        // Sets a flag on the category row, not on any task.
        dbRepository.updateById("category", cv, categoryId);
    }

    @Override
    public void setLoaded(IntKeyMap<CategoryEntry> lists, boolean done) {
        // With done true, the query picks tasks whose category has archive_date_time = 0 and files
        // them under ROOT. Otherwise it takes the other categories and files them under ARCHIVE.
        String operator = done ? "=" : "!=";
        try (Cursor c = AppContext.getDatabase().rawQuery2(
                "SELECT task._id,pid,task.name,priority,completed,task._offset,task.expanded,task.note,task.creation_date_time FROM task INNER JOIN category AS cat ON cat._id = task.pid WHERE cat.archive_date_time "
                        + operator + " 0 ORDER BY task.pid ASC, task.pos ASC")) {
            CategoryEntry root = done ? CategoryEntry.ROOT : CategoryEntry.ARCHIVE;
            CategoryEntry current = root;
            while (c.moveToNext()) {
                int pid = c.getInt(1);
                // Rows are sorted by pid, so the map lookup happens only when pid changes. For
                // pids 3, 3, 7 there are two lookups. An unknown pid falls back to the root entry.
                if (current.id != pid) {
                    current = (CategoryEntry) lists.getOrDefault(pid, root);
                }
                TaskEntry task = TaskUtils.taskFromCursor(c);
                current.children.items.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChildren(int categoryId, ArrayList list) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // Moves the listed tasks to categoryId by rewriting their pid. Each element is cast to
        // Event to read its id.
        cv.put("pid", categoryId);

        StringBuilder whereClause = new StringBuilder(list.size() << 3);
        whereClause.append("_id").append(" IN (");
        Iterator iterator = list.iterator();
        boolean hasNext = iterator.hasNext();
        while (hasNext) {
            whereClause.append(((Event) iterator.next()).id);
            hasNext = iterator.hasNext();
            if (hasNext) whereClause.append(',');
        }
        whereClause.append(')');
        String mString = whereClause.toString();
        dbRepository.updateWhere("task", cv, mString);
    }

    @Override
    public void setVisible(int categoryId, boolean completed) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("completed", completed ? 1 : 0);
        // Sets completed on every task whose pid is this category.
        dbRepository.updateWhere("task", cv, "pid = " + categoryId);
    }

    @Override
    public void setItems(List<TaskEntry> dirtyIds) {
        DbRepository dbRepository = AppContext.getDatabase();

        StringBuilder whereClause = new StringBuilder(dirtyIds.size() << 3);
        whereClause.append("_id").append(" IN (");
        Iterator<TaskEntry> iterator = dirtyIds.iterator();
        boolean hasNext = iterator.hasNext();
        while (hasNext) {
            whereClause.append(iterator.next().id);
            hasNext = iterator.hasNext();
            if (hasNext) whereClause.append(',');
        }
        whereClause.append(')');
        String mString = whereClause.toString();
        // Deletes from the entry table, not from task, the rows whose _id matches an id in the
        // list.
        dbRepository.deleteWhere("entry", mString);
    }

    @Override
    public LongSparseMap<long[]> loadAll() {
        try (Cursor c = AppContext.getDatabase().rawQuery2("SELECT tid,date FROM task_accomplishment ORDER BY tid ASC")) {
            LongSparseMap<long[]> map = new LongSparseMap<>(0);
            // The buffer starts with 25 slots, grows by 5 whenever it is full, and is reused for
            // every tid because count is reset.
            long[] dates = new long[25];
            int growSize = 5;
            int count = 0;
            long lastTid = -1;
            // Rows arrive sorted by tid; each tid's dates are kept sorted and stored when the tid changes.
            while (c.moveToNext()) {
                long tid = c.getLong(0);
                // When tid changes, the previous tid's dates are copied into an array of exact
                // length and stored.
                if (lastTid != -1 && tid != lastTid) {
                    long[] exact = new long[count];
                    System.arraycopy(dates, 0, exact, 0, count);
                    map.putInternal(lastTid, exact);
                    count = 0;
                }
                lastTid = tid;
                long date = c.getLong(1);

                if (count == dates.length) {
                    long[] bigger = new long[dates.length + growSize];
                    System.arraycopy(dates, 0, bigger, 0, count);
                    dates = bigger;
                }
                // This is an insertion sort. A negative result is decoded with ~ into the
                // insertion point. With dates [10,30] and a new date 20, the insertion point is 1,
                // so 30 shifts right and the buffer becomes [10,20,30]. A duplicate date is
                // inserted at the position where it was found, so duplicates are kept.
                int idx = TaskUtils.binarySearchLong(dates, date, count);
                if (idx < 0) idx = ~idx;
                int remainder = count - idx;
                if (remainder != 0)
                    System.arraycopy(dates, idx, dates, idx + 1, remainder);
                dates[idx] = date;
                count++;
            }
            // The last group is flushed after the loop. If there are no rows at all, the map stays
            // empty.
            if (lastTid != -1) {
                long[] exact = new long[count];
                System.arraycopy(dates, 0, exact, 0, count);
                map.putInternal(lastTid, exact);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null on failure rather than an empty map.
            return null;
        }
    }

    @Override
    public void setValues(long tid, long[] dates) {
        // An empty array skips the delete. Two dates give "tid=5 AND date=100 OR tid=5 AND
        // date=200", and because AND binds tighter than OR, each pair matches as a unit.
        if (dates.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (long date : dates) {
                if (sb.length() > 0) sb.append(" OR ");
                sb.append("tid").append('=').append(tid)
                        .append(" AND ")
                        .append("date").append('=').append(date);
            }
            AppContext.getDatabase().deleteWhere("task_accomplishment", sb.toString());
        }
    }

    @Override
    public void setNote(long taskId, String text) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // A null or empty text stores SQL NULL instead of an empty string.
        int length = text != null ? text.length() : 0;
        if (length == 0) {
            cv.putNull("note");
        } else {
            cv.put("note", text);
        }
        dbRepository.updateById("task", cv, taskId);
    }
}
