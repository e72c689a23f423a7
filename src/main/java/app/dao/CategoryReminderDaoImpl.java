/*
 * Stores reminder rows in the category_reminder table and reads them back. u1 converts an entry
 * into values and j builds an entry from a cursor row. addTrack inserts with a freshly assigned
 * id, removeTrack writes an entry over its existing row, and getTracks loads all rows in _id
 * order.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.base.BaseDao;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import app.schedule.DailyTimeEntry;
import app.schedule.ModeRegistry;
import app.filter.NameFilter;

import java.util.ArrayList;

public final class CategoryReminderDaoImpl extends BaseDao implements TrackStore {
    @Override
    public final void addTrack(DailyTimeEntry dailyTimeEntry) {
        // The id is set on the entry first so that the _id put below carries the new value;
        // nextRowId receives the category's id.
        dailyTimeEntry.id = AppContext.getRepository().nextRowId(dailyTimeEntry.category.id);
        DbRepository repository = AppContext.getRepository();
        ContentValues values = androidx.activity.m_2.u1(dailyTimeEntry);
        values.put("_id", Long.valueOf(dailyTimeEntry.id));
        repository.insertAsync("category_reminder", values);
    }

    @Override
    public final LongSparseMap<String> findByName(String str, NameFilter nameFilter) {
        return EntryStore.SearchQueries.search(str, "name", "category_reminder", nameFilter);
    }

    /**
     * Reads every category_reminder row in _id order, passing the cursor and the mode found by
     * ModeRegistry.modeOrDefault for the pid column to j. On an exception the trace is printed and
     * the rows read so far are returned, so the list may be partial but is never null.
     */
    @Override
    public final ArrayList getTracks() {
        ArrayList arrayList = new ArrayList();
        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT _id,pid,enabled,name,type,params,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM category_reminder ORDER BY _id ASC");
            try {
                arrayList.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(androidx.activity.m_2.j(cursor, ModeRegistry.modeOrDefault(cursor.getInt(1))));
                }
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                androidx.activity.m_2.y(cursor, th);
                throw th;
            }
            androidx.activity.m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Updates the row whose _id is the entry's id with the values from u1; no row is deleted here.
     */
    @Override
    public final void removeTrack(DailyTimeEntry dailyTimeEntry) {
        DbRepository dbRepository = AppContext.getRepository();
        dbRepository.updateById("category_reminder", androidx.activity.m_2.u1(dailyTimeEntry), dailyTimeEntry.id);
    }

    /**
     * Deletes row j from the entry table, not from category_reminder.
     */
    @Override
    public final void seek(long j) {
        AppContext.getRepository().deleteById(j, "entry");
    }

    @Override
    public final void setKeys(LongSparseMap<String> longSparseMap) {
        EntryStore.SearchQueries.bulkUpdate(longSparseMap, "name", "category_reminder");
    }

    /**
     * Writes z into enabled as a Boolean for row j.
     */
    @Override
    public final void setMuted(long j, boolean z) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("enabled", Boolean.valueOf(z));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category_reminder", contentValues, j);
    }
}
