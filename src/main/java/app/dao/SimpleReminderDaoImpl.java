/*
 * Reads and writes one-off and repeating reminders in the simple_reminder table. getEvents and
 * getPending share buildDateRangeClause and one column list, turning each row into an entry with
 * TaskUtils.eventFromCursor. addEvent and removeEvent write values from
 * TaskUtils.toReminderValues, the first by update and the second by insert. The remaining methods
 * delete through the executor from P or bulk-update reminder names.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import app.schedule.ReminderEntry;
import app.filter.NameFilter;
import app.settings.DateCache;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class SimpleReminderDaoImpl extends BaseDao implements EventStore {
    /**
     * Writes the entry's values over the existing row whose _id is the entry's id.
     */
    @Override
    public final void addEvent(ReminderEntry reminderEntry) {
        AppContext.getRepository().updateById("simple_reminder", TaskUtils.toReminderValues(reminderEntry), reminderEntry.id);
    }

    // Selects one-off reminders starting inside the range and repeating ones active during it.
    public final String buildDateRangeClause(long j, long j2) {
        // Both bounds are inclusive for types 0 and 2, and an end_date of 0 passes as if the
        // reminder had no end. For the range 100 to 200, a type 0 reminder starting at 150
        // matches, and a type 1 starting at 50 with end_date 0 matches. A type 3 with end_date 100
        // does not match, because end_date must exceed the range start. Any reminder starting at
        // 250 is excluded.
        return "((type = 0 OR type = 2) AND start_date >= " + j + " AND start_date <= " + j2 + ") OR ((type = 1 OR type >= 3) AND start_date <= " + j2 + " AND (end_date = 0 OR end_date > " + j + "))";
    }

    @Override
    public final LongSparseMap<String> findByName(String str, NameFilter nameFilter) {
        return EntryStore.SearchQueries.search(str, "name", "simple_reminder", nameFilter);
    }

    /**
     * Returns reminders that start in or overlap the range from localDate to endDate, both
     * converted with LocalMillis.of, in _id order. On an exception the trace is printed and the
     * rows collected so far are returned, so the list is never null.
     */
    @Override
    public final List<ReminderEntry> getEvents(LocalDate localDate, LocalDate endDate) {
        ArrayList<ReminderEntry> arrayList = new ArrayList<>();
        try {
            DbRepository repository = AppContext.getRepository();
            StringBuilder sb = new StringBuilder("SELECT _id,eid,enabled,name,type,params,start_date,start_time,end_date,end_time,repeat_unit,days_of_week,every_num,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM simple_reminder");
            String buildDateRangeClause = buildDateRangeClause(LocalMillis.of(localDate), LocalMillis.of(endDate));
            // The clause is the only condition, so its top-level OR needs no outer parentheses
            // before ORDER BY is added.
            sb.append(" WHERE ".concat(buildDateRangeClause));
            sb.append(" ORDER BY _id ASC");
            Cursor cursor = repository.rawQuery2(sb.toString());
            try {
                arrayList.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(TaskUtils.eventFromCursor(cursor));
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
     * Runs the same query as getEvents over a fixed window from 33 days before to 33 days after
     * DateCache's today, 67 days counting today itself, with the same partial-list behavior on
     * errors.
     */
    @Override
    public final ArrayList getPending() {
        ArrayList arrayList = new ArrayList();
        try {
            DbRepository repository = AppContext.getRepository();
            StringBuilder sb = new StringBuilder("SELECT _id,eid,enabled,name,type,params,start_date,start_time,end_date,end_time,repeat_unit,days_of_week,every_num,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM simple_reminder");
            String buildDateRangeClause = buildDateRangeClause(LocalMillis.of(DateCache.getToday().minusDays(33)), LocalMillis.of(DateCache.getToday().plusDays(33)));
            sb.append(" WHERE ".concat(buildDateRangeClause));
            sb.append(" ORDER BY _id ASC");
            Cursor cursor = repository.rawQuery2(sb.toString());
            try {
                arrayList.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(TaskUtils.eventFromCursor(cursor));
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

    @Override
    public final void removeEvent(ReminderEntry reminderEntry) {
        // Inserts a new row: a fresh id comes from nextRowId(0) and is written into _id before
        // the insert.
        reminderEntry.id = AppContext.getRepository().nextRowId(0);
        DbRepository repository = AppContext.getRepository();
        ContentValues values = TaskUtils.toReminderValues(reminderEntry);
        values.put("_id", Long.valueOf(reminderEntry.id));
        repository.insertAsync("simple_reminder", values);
    }

    @Override
    public final void seek(long j) {
        // Deletes row j of the entry table through the executor from P.
        androidx.activity.m_2.P().deleteById(j, "entry");
    }

    @Override
    public final void setKeys(LongSparseMap<String> longSparseMap) {
        // Writes the map into the name column of simple_reminder.
        EntryStore.SearchQueries.bulkUpdate(longSparseMap, "name", "simple_reminder");
    }

    /**
     * Passes j to deleteEntry on the executor from P; nothing is written to simple_reminder here.
     */
    @Override
    public final void setPosition(long j) {
        androidx.activity.m_2.P().deleteEntry(j);
    }
}
