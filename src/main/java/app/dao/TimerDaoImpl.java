/*
 * Reads and writes rows of the timer table through AppContext's database. indexOf takes a new id
 * from nextRowId, writes it into the PendingItem and inserts the row. The setters update only the
 * columns they name, by row id. getItems reads every row into a map keyed by id, building each
 * entry with AppContext.readEvent and a mode chosen from the row's pid. Load failures print the
 * error and return an empty map.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import app.presenter.ReminderHelper;
import app.schedule.Event;
import app.schedule.ModeRegistry;
import app.schedule.PendingItem;

import app.base.BaseDao;

import app.core.AppContext;

import app.filter.NameFilter;

public final class TimerDaoImpl extends BaseDao implements TimeStore {

    @Override
    public void setLabel(long timerId, String label) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // A null or empty label stores SQL NULL in name.
        int length = label != null ? label.length() : 0;
        if (length == 0) {
            cv.putNull("name");
        } else {
            cv.put("name", label);
        }
        dbRepository.updateById("timer", cv, timerId);
    }

    @Override
    public void setDuration(int categoryId, long rowId) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // Only pid changes, so the timer moves to categoryId.
        cv.put("pid", categoryId);
        dbRepository.updateById("timer", cv, rowId);
    }

    @Override
    public long indexOf(PendingItem reminder) {
        // The new id is written into the reminder before the insert, so the caller's object, the
        // stored row and the return value all share it.
        long newId = AppContext.getDatabase().nextRowId(reminder.category.id);
        reminder.id = newId;
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pid", reminder.category.id);
        cv.put("name", reminder.title);
        // Fields map to columns as follows: reminderMode to type, endTime to params, snoozeMillis
        // to scheduled_value, startTime to logged_value. setStep also writes type, and setWindow
        // writes params and logged_value.
        cv.put("type", reminder.reminderMode);
        cv.put("params", reminder.endTime);
        cv.put("scheduled_value", reminder.snoozeMillis);
        cv.put("logged_value", reminder.startTime);
        String note = reminder.summary;
        // A null or empty summary becomes SQL NULL.
        if (note == null || note.length() == 0) {
            cv.putNull("note");
        } else {
            cv.put("note", note);
        }
        cv.put("_id", reminder.id);
        dbRepository.insertAsync("timer", cv);
        return newId;
    }

    @Override
    public LongSparseMap<String> findByName(String query, NameFilter filter) {
        return EntryStore.SearchQueries.search(query, "name", "timer", filter);
    }

    @Override
    public void setWindow(long rowId, long trackValue, long duration,
                                String summary) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("logged_value", trackValue);
        cv.put("params", duration);
        int length = summary != null ? summary.length() : 0;
        if (length == 0) {
            cv.putNull("note");
        } else {
            cv.put("note", summary);
        }
        dbRepository.updateById("timer", cv, rowId);
    }

    @Override
    public void seek(long timerId) {
        // Deletes the timer row with this id.
        TaskUtils.getDbRepository().deleteById(timerId, "timer");
    }

    @Override
    public LongSparseMap<PendingItem> getItems() {
        try (Cursor c = AppContext.getDatabase().rawQuery2(
                "SELECT _id,pid,name,type,params,scheduled_value,logged_value,note FROM timer ORDER BY _id ASC")) {
            // The map is presized to the cursor's row count.
            LongSparseMap map = new LongSparseMap<>(c.getCount());
            // Runs once before any row is read. Its return value is not kept.
            ReminderHelper.getCatModel();
            while (c.moveToNext()) {
                int pid = c.getInt(1);
                // The mode passed to readEvent is chosen by the row's pid column through
                // ModeRegistry.modeOrDefault.
                Event reminder = AppContext.readEvent(c, ModeRegistry.modeOrDefault(pid));
                map.putInternal(reminder.id, reminder);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure yields an empty map, never null.
            return new LongSparseMap<>(0);
        }
    }

    @Override
    public void setKeys(LongSparseMap<String> map) {
        EntryStore.SearchQueries.bulkUpdate(map, "name", "timer");
    }

    @Override
    public void setRange(long id, long scheduledValue, long loggedValue) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("scheduled_value", scheduledValue);
        cv.put("logged_value", loggedValue);
        dbRepository.updateById("timer", cv, id);
    }

    @Override
    public void setStep(long reminderId, long scheduledValue, int count) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        // The count argument is stored in type.
        cv.put("type", count);
        cv.put("scheduled_value", scheduledValue);
        dbRepository.updateById("timer", cv, reminderId);
    }
}
