/*
 * Runs the searches behind a SearchFilter over logged activities, scheduled activities, activity
 * reminders, simple reminders, notes and attachments. Each list method builds its SQL from the
 * static clause helpers: a join to category and a condition on cat.archive_date_time when the
 * archive test applies, plus a text condition that only keeps rows having some name or note. It
 * then walks the cursor and keeps the rows that the filter's in-memory checks accept. The names
 * maps passed to listLogged and listActivityReminders widen the text condition to rows whose eid
 * is one of the map's keys. A failed query is printed, and the method returns whatever rows were
 * collected before the failure.
 */
package app.dao;

import android.database.Cursor;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.core.AppContext;
import app.export.ActivityLogService;
import app.presenter.ReminderHelper;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;
import app.schedule.AttachedFile;
import app.schedule.Event;
import app.schedule.FilterRule;
import app.schedule.NoteEntry2;
import app.schedule.ReminderEntry;
import app.schedule.SearchFilter;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ReminderQueryDao extends BaseDao implements QueryStore {

    public static String archiveClause(SearchFilter filter) {
        // Returns "" when isArchived() equals archived.getFlag(0). Otherwise it returns "
        // cat.archive_date_time = 0" if isArchived() is true and " cat.archive_date_time != 0" if
        // it is false. It uses the same test as categoryJoin, so the cat alias is joined exactly
        // when this clause refers to it.
        return filter.isArchived() != filter.archived.getFlag(0) ? filter.isArchived() ? " cat.archive_date_time = 0" : " cat.archive_date_time != 0" : "";
    }

    public static String loggedTextClause(SearchFilter filter, Set ids) {
        String clause;
        // The search text title2 never enters the SQL. This clause only narrows the query to rows
        // with a non-empty name or note, or with an eid in ids, and the actual text match is left
        // to the filter checks in listLogged.
        if (filter.title2.length() > 0) {
            StringBuilder builder = new StringBuilder(" (").append(notEmpty("act.name")).append(" OR ")
                    .append(notEmpty("act.note")).append(" OR ");
            int size = ids.size();
            // Eight characters per id is only a starting capacity, and the builder grows if ids
            // are longer. With ids {3,7} the list becomes "act.eid IN (3,7)", and the whole clause
            // reads " ( (act.name …) OR ( (act.note …) OR act.eid IN (3,7))".
            StringBuilder idList = new StringBuilder(size * 8);
            idList.append("act.eid");
            idList.append(" IN (");
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                idList.append(((Number) iterator.next()).longValue());
                if (iterator.hasNext()) {
                    idList.append(',');
                }
            }
            clause = builder.append(idList.append(')').toString()).append(')').toString();
        } else {
            clause = "";
        }
        return clause;
    }

    public static String scheduledTextClause(SearchFilter filter) {
        // Works like loggedTextClause without the eid list, because scheduled rows are matched
        // only on their own name and note.
        return filter.title2.length() > 0
                ? new StringBuilder(" (").append(notEmpty("act.name")).append(" OR ").append(notEmpty("act.note")).append(')').toString()
                : "";
    }

    // joins the two conditions into a WHERE clause, skipping empty ones
    public static String whereClause(String condition, String extra) {
        // Every clause helper starts its text with a space, which is what keeps " WHERE" and "
        // AND" separated from the conditions. For example, ("", " (x)") gives " WHERE (x)", and
        // two empty parts give "".
        StringBuilder builder = new StringBuilder("");
        if (condition.length() > 0 || extra.length() > 0) {
            builder.append(" WHERE");
        }
        builder.append(condition);
        if (condition.length() > 0 && extra.length() > 0) {
            builder.append(" AND");
        }
        return builder.append(extra).toString();
    }

    public static String categoryJoin(SearchFilter filter, String table) {
        // The join is on table.pid, so the table must have a pid column, which is the parent
        // category id. It is added under the same condition as archiveClause.
        return filter.isArchived() != filter.archived.getFlag(0)
                ? " INNER JOIN category AS cat ON cat._id = " + table + ".pid" : "";
    }

    public static String notEmpty(String column) {
        // For example, notEmpty("act.note") gives " (act.note IS NOT NULL AND act.note != '')",
        // with a leading space as whereClause needs.
        return " (" + column + " IS NOT NULL AND " + column + " != '')";
    }

    public static String nameClause(SearchFilter filter, String table) {
        // Used where only the name column carries text, such as in findScheduledNames and
        // listSimpleReminders.
        return filter.title2.length() > 0 ? notEmpty(table + ".name") : "";
    }

    /**
     * Fetches all scheduled activities whose _id is in ids with a single IN query and returns them
     * keyed by their id. listActivityReminders uses the result to pair each reminder with its
     * activity.
     */
    public static LinkedHashMap loadScheduledByIds(TreeSet ids) {
        LinkedHashMap map = new LinkedHashMap<>();
        try {
            StringBuilder builder = new StringBuilder()
                    .append("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act WHERE ");
            int size = ids.size();
            StringBuilder idList = new StringBuilder(size * 8);
            idList.append("_id");
            idList.append(" IN (");
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                idList.append(((Number) iterator.next()).longValue());
                if (iterator.hasNext()) {
                    idList.append(',');
                }
            }
            Cursor c = AppContext.getRepository().rawQuery2(builder.append(idList.append(')').toString()).toString());
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    ActSchEntry scheduledActivity = m_2.g(c);
                    map.put(scheduledActivity.id, scheduledActivity);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return map;
    }

    /**
     * Like loggedTextClause, but reminders are matched on name and on eid in ids only, because the
     * activity_reminder query reads no note column.
     */
    public static String reminderTextClause(SearchFilter filter, Set ids) {
        String clause;
        if (filter.title2.length() > 0) {
            StringBuilder builder = new StringBuilder(" (").append(notEmpty("rem.name")).append(" OR ");
            int size = ids.size();
            StringBuilder idList = new StringBuilder(size * 8);
            idList.append("rem.eid");
            idList.append(" IN (");
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                idList.append(((Number) iterator.next()).longValue());
                if (iterator.hasNext()) {
                    idList.append(',');
                }
            }
            clause = builder.append(idList.append(')').toString()).append(')').toString();
        } else {
            clause = "";
        }
        return clause;
    }

    @Override
    public final ArrayList listLogged(SearchFilter filter, Map names) {
        ArrayList arrayList = new ArrayList<>();
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act"
                    + categoryJoin(filter, "act") + whereClause(archiveClause(filter), loggedTextClause(filter, names.keySet())));
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    // A row is kept when matchesItem accepts it and either its offset is a key of
                    // names (its activity matched by name) or matchesRecord accepts the record
                    // itself.
                    ActLogEntry event = m_2.c(c);
                    boolean containsKey = names.containsKey(event.offset);
                    if (filter.matchesItem(event) && (containsKey || filter.matchesRecord(event))) {
                        arrayList.add(event);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The cache refresh below runs even after a failed query, on whatever rows were collected.
        ReminderHelper.getActLogModel();
        ActLogCache.refreshFromCache(arrayList);
        return arrayList;
    }

    @Override
    public final ArrayList listAttachments(SearchFilter filter) {
        ArrayList arrayList = new ArrayList<>();
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT attachment._id,eid,pid,attachment.name,type FROM attachment"
                    + categoryJoin(filter, "attachment") + whereClause(archiveClause(filter), ""));
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    AttachedFile attachedFile = AppContext.attachmentFromCursor(c);
                    if (FilterRule.accepts(filter, attachedFile)) {
                        arrayList.add(attachedFile);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final ArrayList listScheduled(SearchFilter filter) {
        ArrayList arrayList = new ArrayList<>();
        try {
            // Scheduled rows are narrowed in the SQL to those with some name or note, and
            // FilterRule.accepts makes the final choice.
            Cursor c = AppContext.getRepository().rawQuery2("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act"
                    + categoryJoin(filter, "act") + whereClause(archiveClause(filter), scheduledTextClause(filter)));
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    ActSchEntry entry = m_2.g(c);
                    if (FilterRule.accepts(filter, entry)) {
                        arrayList.add(entry);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final LinkedHashMap<Long, String> findScheduledNames(SearchFilter filter) {
        LinkedHashMap<Long, String> linkedHashMap = new LinkedHashMap<>();
        // With no search text there is nothing to match by name, so the method returns an empty
        // map without querying.
        if (filter.title2.length() == 0) {
            return linkedHashMap;
        }
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT act._id,act.name FROM scheduled_activity AS act" + categoryJoin(filter, "act")
                    + whereClause(archiveClause(filter), nameClause(filter, "act")));
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    // Keys are scheduled activity _id values, the same kind of id that the names
                    // parameters of listLogged and listActivityReminders compare with eid.
                    long j = c.getLong(0);
                    String string = c.getString(1);
                    // The SQL only guarantees a non-empty name, and matchesIncludes decides
                    // whether that name matches.
                    if (filter.matchesIncludes(string)) {
                        linkedHashMap.put(j, string);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return linkedHashMap;
    }

    @Override
    public final ArrayList listActivityReminders(SearchFilter filter, Map names) {
        ArrayList arrayList = new ArrayList<>();
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT rem._id,eid,enabled,rem.name,type,time_shift_or_interval_or_times,start_time,end_time_or_tense_unit,border_unit,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM activity_reminder AS rem"
                    + categoryJoin(filter, "rem") + whereClause(archiveClause(filter), reminderTextClause(filter, names.keySet())));
            try {
                // First pass: the cursor is read twice. This pass gathers the distinct eid values
                // so that all parent activities load in one query instead of one per reminder.
                TreeSet treeSet = new TreeSet<>();
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    treeSet.add(c.getLong(1));
                }
                LinkedHashMap scheduledById = loadScheduledByIds(treeSet);
                // Rewinds the cursor for the second pass, which builds each reminder together with
                // its parent entry.
                c.moveToFirst();
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    ActSchEntry entry = (ActSchEntry) scheduledById.get(c.getLong(1));
                    // A reminder whose eid has no scheduled_activity row is dropped. Unlike
                    // listLogged, the names map only shapes the SQL here, and FilterRule.accepts
                    // alone decides what is kept.
                    if (entry != null) {
                        TimerSchedule reminder = ReminderHelper.readReminder(c, entry);
                        if (FilterRule.accepts(filter, reminder)) {
                            arrayList.add(reminder);
                        }
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final ArrayList listNotes(SearchFilter filter) {
        ArrayList arrayList = new ArrayList<>();
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT note._id,pid,note.name,content,note.creation_date_time FROM note"
                    + categoryJoin(filter, "note") + whereClause(archiveClause(filter), ""));
            try {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    NoteEntry2 note = AppContext.noteFromCursor(c);
                    if (FilterRule.accepts(filter, note)) {
                        arrayList.add(note);
                    }
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final ArrayList listSimpleReminders(SearchFilter filter) {
        ArrayList arrayList = new ArrayList<>();
        // Simple reminders are read only when isArchived() is true, and otherwise the list stays
        // empty. The query has no category join or archive condition, only the non-empty name
        // test.
        if (filter.isArchived()) {
            try {
                Cursor c = AppContext.getRepository().rawQuery2("SELECT _id,eid,enabled,name,type,params,start_date,start_time,end_date,end_time,repeat_unit,days_of_week,every_num,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM simple_reminder"
                        + whereClause(nameClause(filter, "simple_reminder"), ""));
                try {
                    c.moveToPosition(-1);
                    while (c.moveToNext()) {
                        ReminderEntry reminder = TaskUtils.eventFromCursor(c);
                        if (FilterRule.accepts(filter, reminder)) {
                            arrayList.add(reminder);
                        }
                    }
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    m_2.y(c, e);
                    throw e;
                }
                m_2.y(c, null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return arrayList;
    }
}
