/*
 * Builds SQL text for reading logged and scheduled activities over a date range, then lists the
 * rows or sums their time. The static helpers each return one fragment: a schedule join, a
 * category WHERE, and date-range, unit and search AND-clauses. The ScheduleStore methods join
 * these fragments in that order, because only the category fragment opens the WHERE. Rows are
 * either mapped one by one into lists or folded into EventTimes totals, per category (sumLogged,
 * sumScheduled) or per period (sumByPeriod). Scheduled time always goes into startTime and logged
 * time into endTime. Category subtrees come from the ordered ModeRegistry lists, where the entries
 * after a category that have a larger iconId lie beneath it.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

import app.base.BaseDao;
import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.format.DateFormatHelper;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.schedule.EventTimes;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry;
import app.schedule.NameTable;
import app.settings.DateCache;
import app.lang.StringUtils;

public final class ActivityQueries extends BaseDao implements ScheduleStore {
    /**
     * Keeps scheduled rows that may fall in [from, to). measure 0 admits rows with measure 0 or 1;
     * any other measure admits only that value. Inside NOT, a row is dropped if it starts on or
     * after to, if it ends on or before from, or if it has end_date 0 with type 0 and starts
     * before from. So a row with end_date 0 and a nonzero type passes whenever it starts before
     * to.
     */
    public static String scheduledRangeClause(int measure, LocalDate from, LocalDate to) {
        StringBuilder builder = new StringBuilder(" AND ");
        builder.append(measure == 0 ? "act.measure <= 1" : "act.measure = " + measure);
        builder.append(" AND ");
        long localMillis = LocalMillis.of(from);
        builder.append("NOT (start_date >= " + LocalMillis.of(to) + " OR (end_date != 0 AND end_date <= " + localMillis + ") OR (end_date = 0 AND type = 0 AND start_date < " + localMillis + "))");
        return builder.toString();
    }

    /**
     * Returns an empty string, adding no filter, when measure is 0 or no unit was resolved (-1).
     * The loaders pass -1 for a null or blank unit name.
     */
    public static String unitClause(int measure, int unitId) {
        return (measure == 0 || unitId == -1) ? "" : " AND act.uid = " + unitId;
    }

    public static String loggedRangeClause(int measure, LocalDate from, LocalDate to) {
        // A nonzero measure filters on that measure, with date_time inside the half-open range
        // [from, to).
        if (measure != 0) {
            return " AND act.measure = " + measure + " AND date_time >= " + LocalMillis.of(from) + " AND date_time < " + LocalMillis.of(to);
        }
        // For measure 0, rows with measure 0 and measure 1 are both kept. A measure 0 row counts
        // when its span from date_time to date_time + value overlaps the range, so a row starting
        // before from still qualifies if it runs past from. A measure 1 row needs date_time inside
        // [from, to).
        StringBuilder builder = new StringBuilder(" AND ((act.measure = 0 AND date_time + value > ");
        builder.append(LocalMillis.of(from));
        builder.append(" AND date_time < ");
        builder.append(LocalMillis.of(to));
        builder.append(") OR (act.measure = 1 AND date_time >= ");
        builder.append(LocalMillis.of(from));
        builder.append(" AND date_time < ");
        builder.append(LocalMillis.of(to));
        builder.append("))");
        return builder.toString();
    }

    /**
     * An empty query gives an empty string, which keeps this in step with scheduleJoin, whose join
     * is likewise added only for a non-empty query. Callers pass 25 with logged_activity queries,
     * which carry that join, so the search can also match the linked schedule's name through sch.
     * Callers pass 24 with scheduled_activity queries, which search act alone.
     */
    public static String searchClause(int table, String query) {
        if (query.length() == 0) {
            return "";
        }
        HashSet<String> words = new HashSet<>();
        NoteEntry.HashtagParser.collectHashtags(query, words);
        // Without hashtags, the whole query, with its quotes doubled, is matched as a substring of
        // act.name only.
        if (words.isEmpty()) {
            String escaped = escapeQuotes(query);
            return new StringBuilder().append(" AND (act.name LIKE '%").append(escaped).append("%'")
                    .append(table == 25 ? " OR (act.eid = sch._id AND sch.name LIKE '%" + escaped + "%'))" : ")")
                    .toString();
        }
        // With hashtags, each word adds a match on name or note, and all terms are ORed, so a row
        // matching any single word passes. For collected words run and gym on table 24 this gives
        // AND (act.name LIKE '%run%' OR act.note LIKE '%run%' OR act.name LIKE '%gym%' OR act.note
        // LIKE '%gym%'), in the HashSet's iteration order.
        StringBuilder builder = new StringBuilder(50);
        builder.append(" AND (");
        Iterator<String> iterator = words.iterator();
        while (iterator.hasNext()) {
            String word = escapeQuotes(iterator.next());
            builder.append("act.name LIKE '%");
            builder.append(word);
            builder.append("%' OR ");
            builder.append("act.note LIKE '%");
            builder.append(word);
            builder.append("%'");
            if (table == 25) {
                builder.append(" OR (act.eid = sch._id AND sch.name LIKE '%");
                builder.append(word);
                builder.append("%')");
            }
            // The separator goes only between terms, so no OR is left before the closing
            // parenthesis.
            if (iterator.hasNext()) {
                builder.append(" OR ");
            }
        }
        return builder.append(")").toString();
    }

    // Maps every nested category below the given one to the id of its outermost ancestor in that subtree.
    public static IntKeyMap buildParentMap(int categoryId) {
        IntKeyMap parentMap = new IntKeyMap();
        CategoryEntry category = ModeRegistry.modeOrDefault(categoryId);
        // iconId serves as the nesting depth: the entries after a category in list order that have
        // a larger iconId belong to its subtree.
        int level = category.iconId;
        int id = category.id;
        int index = 0;
        // Ids -3 and -2 start the walk at index 0 and never stop on depth, so they cover the whole
        // list.
        boolean isPseudo = id == -3 || id == -2;
        // Archived categories are looked up in systemModes and the others in userModes;
        // buildParentMap and categoryClause use the same choice.
        EntryList entryList = category.isArchived() ? ModeRegistry.systemModes : ModeRegistry.userModes;
        if (!isPseudo) {
            index = entryList.indexOfId(category.id) + 1;
        }
        int size = entryList.size();
        CategoryEntry topEntry = null;
        for (; index < size; index++) {
            CategoryEntry entry = entryList.get(index);
            if (!isPseudo && entry.iconId <= level) {
                break;
            }
            // topEntry is the latest entry at the shallowest depth seen so far. Deeper entries map
            // to it, while an entry that is not deeper replaces it and gets no mapping. Example:
            // after a category at depth 0, entries A(1), B(2), C(2), D(1), E(3), F(0) give B to A,
            // C to A and E to D, and F ends the walk.
            if (topEntry != null && entry.iconId > topEntry.iconId) {
                parentMap.put(entry.id, topEntry.id);
            } else {
                topEntry = entry;
            }
        }
        return parentMap;
    }

    public static String scheduleJoin(String query) {
        return query.length() == 0 ? "" : " LEFT JOIN scheduled_activity AS sch ON sch._id = act.eid";
    }

    /**
     * Sums logged time per category over [from, to), taking the category id from cursor column 1.
     * The cursor is rewound first, so it is read from its first row whatever its position was.
     */
    public static ArrayList sumLogged(IntKeyMap parentMap, LocalDate from, LocalDate to, Cursor cursor) {
        IntKeyMap totals = new IntKeyMap();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int categoryId = cursor.getInt(1);
            ActLogEntry entry = androidx.activity.m_2.e(cursor, categoryId);
            // With a parent map, a nested id is replaced by its mapped ancestor. Ids that are not
            // in the map, such as the subtree's top-level entries, keep their own id.
            if (parentMap != null) {
                categoryId = ((Integer) parentMap.getOrDefault(Integer.valueOf(categoryId), Integer.valueOf(categoryId))).intValue();
            }
            // Each final category id gets one EventTimes, created the first time the id appears.
            // Only the part of an entry that overlaps [from, to) is added to endTime.
            EventTimes times = (EventTimes) totals.get(categoryId);
            if (times == null) {
                times = new EventTimes(ModeRegistry.modeOrDefault(categoryId));
                totals.append(categoryId, times);
            }
            times.endTime += entry.getOverlapSeconds(from, to);
        }
        ArrayList list = new ArrayList(totals.size());
        // values and size are read directly below, so any pending garbage is compacted first.
        if (totals.garbage) {
            totals.compact();
        }
        int index = 0;
        while (index < totals.size) {
            EventTimes times = (EventTimes) totals.values[index];
            index++;
            // Totals that stayed at zero, for example when no entry overlapped the range, are left
            // out of the result.
            if (!(times.startTime == 0L && times.endTime == 0L)) {
                list.add(times);
            }
        }
        return list;
    }

    /**
     * Splits [from, to) into steps of periodUnit and keeps one EventTimes per period, keyed and
     * timeBase-stamped with the period's start millis. Each of them carries the selected category,
     * whatever child category a row came from. Only periods that some entry overlapped appear in
     * the result; empty periods are absent rather than zero.
     */
    public static ArrayList sumByPeriod(int periodUnit, int categoryId, LocalDate from, LocalDate to, Cursor scheduledCursor, Cursor loggedCursor) {
        LongSparseMap totals = new LongSparseMap(null);
        CategoryEntry category = ModeRegistry.modeOrDefault(categoryId);
        int periods;
        // periodUnit values 1, 2 and 3 count whole weeks, months and years, and any other value
        // counts days. For example, from the 1st to the 8th of a month with unit 0 gives 7
        // periods.
        if (periodUnit == 1) {
            periods = Weeks.weeksBetween(from, to).getWeeks();
        } else if (periodUnit == 2) {
            periods = Months.monthsBetween(from, to).getMonths();
        } else if (periodUnit == 3) {
            periods = Years.yearsBetween(from, to).getYears();
        } else {
            periods = Days.daysBetween(from, to).getDays();
        }
        // Scheduled entries are walked backwards from the end of the range.
        scheduledCursor.moveToPosition(-1);
        while (scheduledCursor.moveToNext()) {
            ActSchEntry entry = androidx.activity.m_2.h(scheduledCursor, scheduledCursor.getInt(1));
            // The first window is the last period, [to minus one period, to). Each step moves both
            // bounds back one period, for at most periods windows.
            LocalDate start = DateFormatHelper.addPeriods(periodUnit, -1, to);
            int remaining = periods;
            LocalDate end = to;
            boolean done = false;
            while (remaining > 0) {
                if (entry.overlapsRange(LocalMillis.of(start), LocalMillis.of(end))) {
                    long localMillis = LocalMillis.of(start);
                    EventTimes times = (EventTimes) totals.get(localMillis);
                    if (times == null) {
                        times = new EventTimes(category);
                        times.timeBase = localMillis;
                        totals.put(localMillis, times);
                    }
                    times.startTime += entry.getDurationBetween(start, end);
                    // An entry that is not all-day and has nonzero flags or no end date stops the
                    // walk after its latest overlapping period, so it is counted in that one
                    // period only.
                    done = !entry.allDay && (entry.flags != 0 || !entry.hasEndDate());
                }
                if (done) {
                    break;
                }
                LocalDate previous = DateFormatHelper.addPeriods(periodUnit, -1, start);
                remaining--;
                end = start;
                start = previous;
            }
        }
        // Logged entries are walked forwards from the start of the range.
        loggedCursor.moveToPosition(-1);
        while (loggedCursor.moveToNext()) {
            ActLogEntry entry = androidx.activity.m_2.e(loggedCursor, loggedCursor.getInt(1));
            // Logged windows start at [from, from plus one period) and step forward, with the same
            // cap on the number of windows.
            LocalDate end = DateFormatHelper.addPeriods(periodUnit, 1, from);
            LocalDate start = from;
            int remaining = periods;
            boolean done = false;
            while (remaining > 0) {
                if (entry.overlapsRange(start, end)) {
                    long localMillis = LocalMillis.of(start);
                    EventTimes times = (EventTimes) totals.get(localMillis);
                    if (times == null) {
                        times = new EventTimes(category);
                        times.timeBase = localMillis;
                        totals.put(localMillis, times);
                    }
                    times.endTime += entry.getOverlapSeconds(start, end);
                    // A logged entry with nonzero flags is counted only in its first overlapping
                    // period.
                    done = entry.flags != 0;
                }
                if (done) {
                    break;
                }
                LocalDate next = DateFormatHelper.addPeriods(periodUnit, 1, end);
                remaining--;
                start = end;
                end = next;
            }
        }
        ArrayList list = new ArrayList(totals.size());
        Iterator iterator = totals.valueIterator();
        while (iterator.hasNext()) {
            list.add((EventTimes) iterator.next());
        }
        return list;
    }

    /**
     * Folds rows the same way as sumLogged, but adds each scheduled entry's duration within [from,
     * to) to startTime. A category whose sum stays zero is dropped.
     */
    public static ArrayList sumScheduled(IntKeyMap parentMap, LocalDate from, LocalDate to, Cursor cursor) {
        IntKeyMap totals = new IntKeyMap();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int categoryId = cursor.getInt(1);
            ActSchEntry entry = androidx.activity.m_2.h(cursor, categoryId);
            if (parentMap != null) {
                categoryId = ((Integer) parentMap.getOrDefault(Integer.valueOf(categoryId), Integer.valueOf(categoryId))).intValue();
            }
            EventTimes times = (EventTimes) totals.get(categoryId);
            if (times == null) {
                times = new EventTimes(ModeRegistry.modeOrDefault(categoryId));
                totals.append(categoryId, times);
            }
            times.startTime += entry.getDurationBetween(from, to);
        }
        ArrayList list = new ArrayList(totals.size());
        if (totals.garbage) {
            totals.compact();
        }
        int index = 0;
        while (index < totals.size) {
            EventTimes times = (EventTimes) totals.values[index];
            index++;
            if (!(times.startTime == 0L && times.endTime == 0L)) {
                list.add(times);
            }
        }
        return list;
    }

    // -3 selects all active categories, -2 all archived ones; any other id selects the category and its subtree.
    public static String categoryClause(int categoryId) {
        if (categoryId == -3) {
            return " INNER JOIN category AS cat on cat._id = act.pid WHERE cat.archive_date_time = 0";
        }
        if (categoryId == -2) {
            return " INNER JOIN category AS cat on cat._id = act.pid WHERE cat.archive_date_time != 0";
        }
        // For any other id, the IN list starts with the category's own id and then adds each
        // following entry of the same list while that entry's iconId is deeper. Example: category
        // 7 at depth 0, followed by 9 (1), 12 (2) and 4 (0), gives WHERE act.pid IN (7,9,12).
        StringBuilder builder = new StringBuilder(50);
        CategoryEntry category = ModeRegistry.modeOrDefault(categoryId);
        int level = category.iconId;
        EntryList entryList = category.isArchived() ? ModeRegistry.systemModes : ModeRegistry.userModes;
        builder.append(" WHERE act.pid IN (");
        builder.append(category.id);
        int index = entryList.indexOfId(categoryId) + 1;
        int size = entryList.size();
        for (; index < size; index++) {
            CategoryEntry entry = entryList.get(index);
            if (entry.iconId <= level) {
                break;
            }
            builder.append(',');
            builder.append(entry.id);
        }
        return builder.append(')').toString();
    }

    /**
     * Lists the logged activities in the one period that starts at from. The method returns null
     * if building the query, running it or mapping a row throws an Exception.
     */
    @Override // ScheduleStore
    public final ArrayList loadLoggedActivities(LocalDate from, int periodUnit, int measure, String query, String unitName, int categoryId, boolean includeChildren) {
        ArrayList result = null;
        // to is one periodUnit after from, so the range covers exactly one period and excludes its
        // end.
        LocalDate to = DateFormatHelper.addPeriods(periodUnit, 1, from);
        boolean noUnit = unitName == null || StringUtils.isBlank(unitName);
        // A null or blank unit name gives -1, which unitClause turns into no unit filter.
        int unitId = noUnit ? -1 : NameTable.findValue(measure, unitName);
        // Without includeChildren, only rows whose pid equals categoryId match. With it, the whole
        // subtree matches, or every active or archived category for -3 and -2.
        String categoryFilter = includeChildren ? categoryClause(categoryId) : " WHERE act.pid = " + categoryId;
        try {
            Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act" + scheduleJoin(query) + categoryFilter + loggedRangeClause(measure, from, to) + unitClause(measure, unitId) + searchClause(25, query));
            ArrayList list;
            try {
                list = new ArrayList(cursor.getCount());
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    list.add(androidx.activity.m_2.c(cursor));
                }
            } catch (Throwable throwable) {
                // On both paths the cursor is handed to y, with the throwable on failure and null
                // on success, before the error is rethrown or the list returned.
                androidx.activity.m_2.y(cursor, throwable);
                throw throwable;
            }
            androidx.activity.m_2.y(cursor, null);
            return list;
        } catch (Exception exception) {
            // Any Exception, including one rethrown from the row loop, ends here and the method
            // returns null.
            exception.printStackTrace();
            return result;
        }
    }

    /**
     * Works like loadLoggedActivities but for scheduled_activity rows. Its search uses table 24,
     * which never refers to sch, so no join is added.
     */
    @Override // ScheduleStore
    public final ArrayList loadScheduledActivities(LocalDate from, int periodUnit, int measure, String query, String unitName, int categoryId, boolean includeChildren) {
        ArrayList result = null;
        LocalDate to = DateFormatHelper.addPeriods(periodUnit, 1, from);
        boolean noUnit = unitName == null || StringUtils.isBlank(unitName);
        int unitId = noUnit ? -1 : NameTable.findValue(measure, unitName);
        String categoryFilter = includeChildren ? categoryClause(categoryId) : " WHERE act.pid = " + categoryId;
        try {
            Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT act._id,pid,eid,uid,act.name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.note FROM scheduled_activity AS act" + categoryFilter + scheduledRangeClause(measure, from, to) + unitClause(measure, unitId) + searchClause(24, query));
            ArrayList list;
            try {
                list = new ArrayList(cursor.getCount());
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    list.add(androidx.activity.m_2.g(cursor));
                }
            } catch (Throwable throwable) {
                androidx.activity.m_2.y(cursor, throwable);
                throw throwable;
            }
            androidx.activity.m_2.y(cursor, null);
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }

    @Override // ScheduleStore
    public final ArrayList loadScheduledTotals(LocalDate from, int periodUnit, int measure, String query, String unitName, int categoryId, boolean includeChildren) {
        ArrayList result = null;
        LocalDate to = DateFormatHelper.addPeriods(periodUnit, 1, from);
        boolean noUnit = unitName == null || StringUtils.isBlank(unitName);
        int unitId = noUnit ? -1 : NameTable.findValue(measure, unitName);
        // With includeChildren, nested categories are folded into their top-level ancestor inside
        // the subtree. Without it, parentMap is null and each category keeps a total of its own.
        IntKeyMap parentMap = includeChildren ? buildParentMap(categoryId) : null;
        try {
            // categoryClause is used in both cases, so the whole subtree is read even when
            // includeChildren is false.
            Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT act._id,pid,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.name FROM scheduled_activity AS act" + categoryClause(categoryId) + scheduledRangeClause(measure, from, to) + unitClause(measure, unitId) + searchClause(24, query));
            ArrayList list;
            try {
                list = sumScheduled(parentMap, from, to, cursor);
            } catch (Throwable throwable) {
                androidx.activity.m_2.y(cursor, throwable);
                throw throwable;
            }
            androidx.activity.m_2.y(cursor, null);
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }

    @Override // ScheduleStore
    public final ArrayList loadLoggedTotals(LocalDate from, int periodUnit, int measure, String query, String unitName, int categoryId, boolean includeChildren) {
        ArrayList result = null;
        // A start date after today, as held by DateCache, returns null before any query runs.
        if (LocalMillis.of(from) > LocalMillis.of(DateCache.getToday())) {
            return null;
        }
        LocalDate to = DateFormatHelper.addPeriods(periodUnit, 1, from);
        boolean noUnit = unitName == null || StringUtils.isBlank(unitName);
        int unitId = noUnit ? -1 : NameTable.findValue(measure, unitName);
        IntKeyMap parentMap = includeChildren ? buildParentMap(categoryId) : null;
        try {
            Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT act._id,act.pid,act.eid,act.measure,act.date_time,act.value,act.name FROM logged_activity AS act" + scheduleJoin(query) + categoryClause(categoryId) + loggedRangeClause(measure, from, to) + unitClause(measure, unitId) + searchClause(25, query));
            ArrayList list;
            try {
                list = sumLogged(parentMap, from, to, cursor);
            } catch (Throwable throwable) {
                androidx.activity.m_2.y(cursor, throwable);
                throw throwable;
            }
            androidx.activity.m_2.y(cursor, null);
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }

    @Override // ScheduleStore
    public final ArrayList loadTotalsByPeriod(LocalDate from, LocalDate to, int periodUnit, int measure, String query, String unitName, int categoryId) {
        ArrayList result = null;
        boolean noUnit = unitName == null || StringUtils.isBlank(unitName);
        int unitId = noUnit ? -1 : NameTable.findValue(measure, unitName);
        // end is one period after to, so the period that begins at to is included, and sumByPeriod
        // receives end as its upper bound. For weeks, going from a Monday to the Monday two weeks
        // later, end falls three weeks after from and three periods are summed.
        LocalDate end = DateFormatHelper.addPeriods(periodUnit, 1, to);
        try {
            Cursor scheduledCursor = AppContext.getDatabase().rawQuery2("SELECT act._id,pid,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,act.name FROM scheduled_activity AS act" + categoryClause(categoryId) + scheduledRangeClause(measure, from, end) + unitClause(measure, unitId) + searchClause(24, query));
            ArrayList list;
            try {
                // Both cursors stay open during sumByPeriod. The logged cursor is handed to y
                // first and the scheduled one second, on success and on failure alike.
                Cursor loggedCursor = AppContext.getDatabase().rawQuery2("SELECT act._id,act.pid,act.eid,act.measure,act.date_time,act.value,act.name FROM logged_activity AS act" + scheduleJoin(query) + categoryClause(categoryId) + loggedRangeClause(measure, from, end) + unitClause(measure, unitId) + searchClause(25, query));
                try {
                    list = sumByPeriod(periodUnit, categoryId, from, end, scheduledCursor, loggedCursor);
                } catch (Throwable inner) {
                    androidx.activity.m_2.y(loggedCursor, inner);
                    throw inner;
                }
                androidx.activity.m_2.y(loggedCursor, null);
            } catch (Throwable outer) {
                androidx.activity.m_2.y(scheduledCursor, outer);
                throw outer;
            }
            androidx.activity.m_2.y(scheduledCursor, null);
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }

    // Doubles single quotes so search text stays inside its SQL string literal.
    private static String escapeQuotes(String value) {
        // A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }
}
