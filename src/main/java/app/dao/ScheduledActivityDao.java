/*
 * Reads and writes rows of the scheduled_activity table, each tied to a parent through pid and
 * optionally to another row through eid. Every read selects the same fifteen columns, passes each
 * cursor row to m_2.g and collects the results. The date-range reads share
 * ActivityWhere.overlapClause. Writes either update single rows by _id through updateById, run
 * several raw statements through executeRawBatch, or insert through insertAsync. A read that
 * throws an Exception prints it and returns what was collected, or an empty array in toArray.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.activity.m_2;

import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;
import app.filter.NameFilter;
import app.schedule.ActSchEntry;
import app.db.repository.DbRepository;
import app.database.EntryStore.SearchQueries;
import app.settings.DateCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import org.joda.time.LocalMillis;

public final class ScheduledActivityDao extends BaseDao implements ScheduledActivityDao2 {
    /**
     * Overwrites the existing row with _id event.id using the values from m_2.t1(event); no row is
     * inserted here.
     */
    @Override
    public void insertScheduled(ActSchEntry event) {
        AppContext.getRepository().updateById("scheduled_activity", m_2.t1(event), event.id);
    }

    /**
     * Loads the rows whose _id is in the set. The set {4, 9} yields the condition "_id IN (4,9)".
     * The builder's size is only a starting estimate of 8 characters per id.
     */
    @Override
    public ArrayList getScheduledByIds(LinkedHashSet idsSet) {
        ArrayList<ActSchEntry> events = new ArrayList<>();

        try {
            DbRepository repo = AppContext.getRepository();

            StringBuilder ids = new StringBuilder(idsSet.size() * 8);
            ids.append("_id");
            ids.append(" IN (");
            Iterator iterator = idsSet.iterator();
            while (iterator.hasNext()) {
                // Each element must be a Number, or the cast throws and is caught below. Only its
                // long value is written.
                ids.append(((Number) iterator.next()).longValue());
                if (iterator.hasNext()) {
                    ids.append(',');
                }
            }

            // The query has no ORDER BY, so the set's order does not decide the result order.
            Cursor cursor =
                    repo.rawQuery2("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE "
                            + ids.append(')').toString());

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    events.add(m_2.g(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            // Success path: the cursor is handed over with no failure.
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Ends a series rather than deleting rows: the series row's end_date becomes the start of the
     * first repeat that is dropped.
     */
    @Override
    public void deleteScheduledRange(long startOfFirstRemovedRepeat, long seriesId) {
        DbRepository repo = AppContext.getRepository();
        ContentValues values = new ContentValues();
        values.put("end_date", startOfFirstRemovedRepeat);
        repo.updateById("scheduled_activity", values, seriesId);
    }

    /**
     * Rows of one parent whose span overlaps the given range, in the order the database returns
     * them.
     */
    @Override
    public List listScheduledRange(long startMillis, long endMillis, int parentId) {
        ArrayList<ActSchEntry> events = new ArrayList<>();

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2(
                    "SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE pid = "
                            + parentId + " AND " + ActivityWhere.overlapClause(startMillis, endMillis)
            );

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    events.add(m_2.g(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Writes only the start date, start minute, rule end and id2, stored in end_time_or_value, for
     * one row. updateScheduledList builds the same four assignments in raw SQL, so the two methods
     * must stay in step.
     */
    @Override
    public void updateScheduled(ActSchEntry event) {
        DbRepository repo = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();

        contentValues.put("start_date", event.getStartMillis());
        contentValues.put("start_time_or_part_of_day", event.getStartMinuteOfDay());
        contentValues.put("end_date", event.rule.endMillis);
        contentValues.put("end_time_or_value", (int) event.id2);

        repo.updateById("scheduled_activity", contentValues, event.id);
    }

    /**
     * Deletes nothing: every row whose eid points at scheduledId has its link cleared to null.
     */
    @Override
    public void deleteScheduled(long scheduledId) {
        AppContext.getRepository().executeRawAsync("UPDATE scheduled_activity SET eid = null WHERE eid = " + scheduledId);
    }

    /**
     * Every row of the parent, with no date filter and no ordering.
     */
    @Override
    public List listScheduledPage(int parentId) {
        ArrayList<ActSchEntry> events = new ArrayList<>();

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE pid = " + parentId);

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    events.add(m_2.g(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    // Removes the entries starting from tomorrow on and ends the others there
    @Override
    public void deleteScheduledPage(int parentId) {
        // With tomorrow as T, rows of the parent starting at T or later are deleted. Rows ending
        // after T, and type-1 rows with end_date 0, get end_date T.
        AppContext.getRepository().executeRawBatch(new String[]{
                "DELETE FROM scheduled_activity WHERE pid = " + parentId
                        + " AND start_date >= " + LocalMillis.of(DateCache.getTomorrow())
                ,
                "UPDATE scheduled_activity SET end_date = " + LocalMillis.of(DateCache.getTomorrow())
                        + " WHERE pid = " + parentId
                        + " AND (end_date > " + LocalMillis.of(DateCache.getTomorrow())
                        + " OR (type = 1 AND end_date = 0))"
        });
    }

    /**
     * An empty list does nothing, and a single event takes the ContentValues path of
     * updateScheduled. Larger lists are sent as one batch of statements.
     */
    @Override
    public void updateScheduledList(ArrayList<ActSchEntry> events) {
        if (events.isEmpty()) {
            return;
        }

        if (events.size() == 1) {
            updateScheduled(events.get(0));
            return;
        }

        StringBuilder prefix = new StringBuilder();

        String[] sqlList = new String[events.size()];

        // Each event becomes, for example, "UPDATE scheduled_activity SET
        // start_date=…,start_time_or_part_of_day=…,end_date=…,end_time_or_value=… WHERE _id = 7".
        // The numbers are appended directly, so no quoting is needed.
        for (int i = 0; i < sqlList.length; i++) {
            ActSchEntry event = events.get(i);

            prefix.setLength(0);

            prefix.append("UPDATE ").append("scheduled_activity")
                    .append(" SET ")
                    .append("start_date").append('=').append(event.getStartMillis()).append(',')
                    .append("start_time_or_part_of_day").append('=').append(event.getStartMinuteOfDay()).append(',')
                    .append("end_date").append('=').append(event.rule.endMillis).append(',')
                    .append("end_time_or_value").append('=').append((int) event.id2)
                    .append(" WHERE _id = ").append(event.id)
            ;

            sqlList[i] = prefix.toString();
        }
        AppContext.getRepository().executeRawBatch(sqlList);
    }

    /**
     * Searches the name column; observeSearch does the same on note.
     */
    @Override
    public LongSparseMap<String> observeNames(String searchPattern, NameFilter filter) {
        return SearchQueries.search(searchPattern, "name", "scheduled_activity", filter);
    }

    /**
     * Copies the recurrence unit, weekday mask and interval onto every row whose eid equals
     * event.id. The event's own row is not updated.
     */
    @Override
    public void saveScheduled(ActSchEntry event) {
        DbRepository repo = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();

        contentValues.put("repeat_unit", event.rule.repeatUnit);
        contentValues.put("days_of_week", event.rule.daysOfWeekMask);
        contentValues.put("every_num", event.rule.interval);

        repo.updateWhere("scheduled_activity", contentValues, "eid = " + event.id);
    }

    @Override
    public void removeScheduled(ActSchEntry event) {
        AppContext.getRepository().deleteById(event.id, "entry");
    }

    /**
     * The first map's values go into name and the second map's into note.
     */
    @Override
    public void replaceObservers(LongSparseMap<String> searchTerms, LongSparseMap<String> searchReplacements) {
        SearchQueries.bulkUpdate(searchTerms, "name", "scheduled_activity");
        SearchQueries.bulkUpdate(searchReplacements, "note", "scheduled_activity");
    }

    /**
     * Like listScheduledRange but over all parents, ordered by pid then _id and keyed by _id.
     */
    @Override
    public LongSparseMap<ActSchEntry> observeScheduledRange(long startMillis, long endMillis) {
        LongSparseMap<ActSchEntry> events = new LongSparseMap<>(0);

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2(
                    "SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE "
                            + ActivityWhere.overlapClause(startMillis, endMillis)
                            + " ORDER BY pid ASC, _id ASC"
            );

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    ActSchEntry event = m_2.g(cursor);
                    events.put(event.id, event);
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    public LongSparseMap<String> observeSearch(String searchPattern, NameFilter filter) {
        return SearchQueries.search(searchPattern, "note", "scheduled_activity", filter);
    }

    /**
     * Moves the row to another parent; only pid is written.
     */
    @Override
    public void setScheduledTime(int parentId, long scheduledId) {
        DbRepository repo = AppContext.getRepository();
        ContentValues values = new ContentValues();

        values.put("pid", parentId);

        repo.updateById("scheduled_activity", values, scheduledId);
    }

    /**
     * Every row, of any parent, that overlaps the span between the past and future limit dates
     * from DateCache.
     */
    @Override
    public ArrayList listAllScheduled() {
        ArrayList<ActSchEntry> events = new ArrayList<>();

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2(
                    "SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE "
                            + ActivityWhere.overlapClause(LocalMillis.of(DateCache.getPastLimitDate()), LocalMillis.of(DateCache.getFutureLimitDate()))
                            + " ORDER BY pid ASC, _id ASC"
            );

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    events.add(m_2.g(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * A null or empty value is stored as SQL NULL in note, so an empty string is never written.
     */
    @Override
    public void renameScheduled(long scheduledId, String newName) {
        DbRepository repo = AppContext.getRepository();
        ContentValues values = new ContentValues();

        if (newName == null || newName.length() == 0) {
            values.putNull("note");
        } else {
            values.put("note", newName);
        }

        repo.updateById("scheduled_activity", values, scheduledId);
    }

    /**
     * The row with this _id plus every row whose eid refers to it.
     */
    @Override
    public ArrayList listScheduledByDay(long scheduledId) {
        ArrayList<ActSchEntry> events = new ArrayList<>();

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE _id = " + scheduledId + " OR eid = " + scheduledId);

            try {
                events.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    events.add(m_2.g(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Assigns event a fresh id from nextRowId(event.kind) before inserting, so the caller's object
     * carries the new id afterwards. _id is put explicitly so the stored row uses it.
     */
    @Override
    public void archiveScheduled(ActSchEntry event) {
        event.id = AppContext.getRepository().nextRowId(event.kind);

        DbRepository repo = AppContext.getRepository();
        ContentValues contentValues = m_2.t1(event);
        contentValues.put("_id", event.id);
        repo.insertAsync("scheduled_activity", contentValues);
    }

    /**
     * Builds an array of every type-1 row in _id order. A row whose _id is already in
     * repeatInstancesMap reuses that object, and other rows are built from the cursor. An
     * Exception yields an empty array.
     */
    @Override
    public ActSchEntry[] toArray(LongSparseMap<ActSchEntry> repeatInstancesMap) {

        try {
            String sql = "SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE type = 1 ORDER BY _id ASC";

            Cursor cursor = AppContext.getRepository().rawQuery2(sql);

            ActSchEntry[] events;
            try {
                events = new ActSchEntry[cursor.getCount()];

                for (int i = 0; i < events.length; i++) {
                    // The array length is the row count, so the cursor is advanced once per slot.
                    cursor.moveToNext();
                    ActSchEntry event = repeatInstancesMap.get(cursor.getLong(0));
                    if (event == null) {
                        event = m_2.g(cursor);
                    }
                    events[i] = event;
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
            return events;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ActSchEntry[]{};
    }

    /**
     * Holds the range condition that listScheduledRange, observeScheduledRange and
     * listAllScheduled append to their queries.
     */
    public static final class ActivityWhere {
        // start < range end && end > range start; an entry of type 0 without an end counts as ending where it starts
        public static String overlapClause(long startMillis, long endMillis) {
            // With the range 100 to 200: a type-1 row starting at 150 with end_date 0 is kept. A
            // row ending at 100 is dropped. A type-0 row with end_date 0 is kept if it starts at
            // 120 and dropped if it starts at 50.
            return "NOT (start_date >= " + endMillis +
                    " OR (end_date != 0 AND end_date <= " + startMillis + ")" +
                    " OR (end_date = 0 AND type = 0" +
                    " AND start_date < " + startMillis + "))";
        }
    }
}
