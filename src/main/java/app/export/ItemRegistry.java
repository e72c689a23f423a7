/*
 * Gathers and arranges schedule, log, task and note entries for date ranges, and keeps a map of
 * running tasks by id. collectItems wraps entries that carry text into TimedNoteEntry objects.
 * partitionByDay splits one day's schedule entries into two sorted lists, and groupByDates builds
 * one sorted list per tracked day. computeDurations yields a value per day only when a month mode
 * setting is non-zero. runTask and cancelTask keep the tasks map in step with messages posted by
 * id, and putItem and removeItem forward to them.
 */
package app.export;

import app.base.BaseDao;
import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.schedule.ItemOrderComparator;
import app.presenter.ReminderHelper;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.CategoryEntry;
import app.schedule.EntryComparator;
import app.schedule.FilterRule;
import app.schedule.TaskEntry;
import app.schedule.ModeRegistry;
import app.schedule.TimedNoteEntry;
import app.settings.AppSettings;
import app.task.Task;
import app.task.ValueTask;
import androidx.activity.m_2;
import sort.SortKeyComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class ItemRegistry extends BaseDao {

    /**
     * Running tasks keyed by id; a finished or cancelled id is set to null rather than removed.
     */
    public final IntKeyMap<Task> tasks = new IntKeyMap<>();

    public static final void onTaskFinished(ItemRegistry registry, int id) {
        // Called when a task ends, so a later cancelTask for this id finds no task to flag.
        registry.tasks.put(id, null);
    }

    public static double[] computeDurations(LocalDate[] dayTracker) {
        // Returns null when the month mode setting is 0, so callers must handle a missing array.
        if (AppSettings.moonMonthModePref.getValue().intValue() != 0) {
            int daySize = dayTracker.length;
            double[] durations = new double[daySize];
            int last = daySize - 1;
            for (int i = 0; i <= last; i++) {
                LocalDate date = dayTracker[i];
                // Each day is evaluated together with its neighbours
                durations[i] = m_2.U0(
                        i == 0 ? date.minusDays(1) : dayTracker[i - 1],
                        date,
                        i == last ? date.plusDays(1) : dayTracker[i + 1]
                );
            }
            return durations;
        }
        return null;
    }

    public static ArrayList collectItems(ItemRegistry model, ActivityFilter filter,
                                         LocalDate dateFirst, LocalDate dateLast) {
        ArrayList allItems = new ArrayList();
        // The first block runs when the notes filter selects all or none, or selects index 0; the
        // second block uses index 1 the same way, so all or none collects both.
        if (filter.notes.embedded.isAllOrNone() || filter.notes.embedded.isSelected(0)) {
            ReminderHelper.getActSchModel();
            // Schedule entries in the range are kept only if their label is non-null and not
            // blank, and each kept entry is then wrapped.
            Collection<ActSchEntry> _items = ScheduleController.collectItemsInRange(dateFirst, dateLast).values();
            // Keep only items that have text
            ArrayList<ActSchEntry> items = new ArrayList<>();
            for (ActSchEntry item : _items) {
                if (item.label != null && !kotlin.text.StringsKt.isBlank(item.label)) {
                    items.add(item);
                }
            }
            // The capacity hint is the list's size because items is a collection; 10 is only the
            // fallback for iterables of unknown size.
            ArrayList<TimedNoteEntry> wrapperItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
            for (ActSchEntry item : items) {
                wrapperItems.add(new TimedNoteEntry(item));
            }
            allItems.addAll(wrapperItems);

            ReminderHelper.getActLogModel();
            // Log entries between the dates are read with false as the third argument and filtered
            // by label in the same way.
            Collection<ActLogEntry> _logItems = ActivityLogService.getActivitiesBetween(dateFirst, dateLast, false).values();
            ArrayList<ActLogEntry> logItems = new ArrayList<>();
            for (ActLogEntry logItem : _logItems) {
                if (logItem.label != null && !kotlin.text.StringsKt.isBlank(logItem.label)) {
                    logItems.add(logItem);
                }
            }
            ArrayList<TimedNoteEntry> logWrapperItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(logItems, 10));
            for (ActLogEntry logItem : logItems) {
                logWrapperItems.add(new TimedNoteEntry(logItem));
            }
            allItems.addAll(logWrapperItems);

            ReminderHelper.getTaskModel();
            ArrayList<TaskEntry> _noteItems = new ArrayList<>();
            // Task entries are gathered from the children of every user mode before any filtering.
            for (CategoryEntry mode : ModeRegistry.userModes.entries) {
                kotlin.collections.CollectionsKt.toCollection(mode.children.items, _noteItems);
            }
            ArrayList<TaskEntry> noteItems = new ArrayList<>();
            for (TaskEntry item : _noteItems) {
                // The range is half-open: createdAt must be at least LocalMillis.of(dateFirst) and
                // strictly below LocalMillis.of(dateLast).
                if (item.createdAt >= LocalMillis.of(dateFirst) && item.createdAt < LocalMillis.of(dateLast)) {
                    // Item meets the time period condition
                    noteItems.add(item);
                }
            }
            ArrayList<TaskEntry> textItems = new ArrayList<>();
            for (TaskEntry item : noteItems) {
                // Only tasks with a non-blank note are kept; the note field is tested here, not a
                // label.
                if (item.note != null && !kotlin.text.StringsKt.isBlank(item.note)) {
                    textItems.add(item);
                }
            }
            ArrayList<TimedNoteEntry> noteWrapperItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(textItems, 10));
            for (TaskEntry item : textItems) {
                noteWrapperItems.add(new TimedNoteEntry(item));
            }
            allItems.addAll(noteWrapperItems);
        }

        if (filter.notes.embedded.isAllOrNone() || filter.notes.embedded.isSelected(1)) {
            ReminderHelper.getNoteModel();
            // Notes from the repository's range query are added as they are, without a text filter
            // or wrapping.
            allItems.addAll(kotlin.collections.CollectionsKt.toList(NoteUpdater.getNoteRep().queryRange(LocalMillis.of(dateFirst),
                    LocalMillis.of(dateLast)).values()));
        }
        return allItems;
    }

    public static kotlin.Pair partitionByDay(LocalDate date, ActivityFilter filter,
                                        LongSparseMap map) {
        ArrayList<ActSchEntry> monoList = new ArrayList<>();
        ArrayList<ActSchEntry> polyList = new ArrayList<>();
        Iterator iterator = map.valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry ase = (ActSchEntry) iterator.next();
            // An entry counts for the day only if it occurs on the date, passes the filter rule
            // and matches the filter's time test.
            if (ase.occursOn(date) && FilterRule.accepts(filter, ase) && filter.matchesTime(ase, LocalMillis.of(date))) {
                // Kind 0 goes to the first list and every other kind to the second.
                if (ase.kind == 0) {
                    monoList.add(ase);
                } else {
                    polyList.add(ase);
                }
            }
        }
        // Lists of zero or one entry are left unsorted, and the two lists use different
        // comparators.
        if (monoList.size() > 1) {
            kotlin.collections.CollectionsKt.sortWith(monoList, new ItemOrderComparator(2));
        }
        if (polyList.size() > 1) {
            kotlin.collections.CollectionsKt.sortWith(polyList, new SortKeyComparator());
        }
        return new kotlin.Pair<>(monoList, polyList);
    }

    public static ArrayList groupByDates(LocalDate[] dayTracker, ActivityFilter filter,
                                         LongSparseMap map) {
        int size = dayTracker.length;
        // One list per day is created up front, so a day with no entries still gets an empty list
        // at its index.
        ArrayList<List> dayItems = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dayItems.add(new ArrayList());
        }
        Iterator iterator = map.valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry ase = (ActSchEntry) iterator.next();
            if (FilterRule.accepts(filter, ase)) {
                // Entries that can span several days are added to every matching day
                boolean isSingleDate = !(ase.allDay || ase.hasEndDate());
                int last = dayTracker.length - 1;
                for (int i = 0; i <= last; i++) {
                    if (ase.occursOn(dayTracker[i]) && filter.matchesTime(ase, LocalMillis.of(dayTracker[i]))) {
                        dayItems.get(i).add(ase);
                        if (isSingleDate) {
                            break;
                        }
                    }
                }
            }
        }
        // Sort within the day
        for (List items : dayItems) {
            if (items.size() > 1) {
                // Entries within a day are ordered with ItemOrderComparator(1), unlike the 2 that
                // partitionByDay uses.
                kotlin.collections.CollectionsKt.sortWith(items, new ItemOrderComparator(1));
            }
        }
        return dayItems;
    }

    public final void runTask(int id, Task task) {
        // The task is stored before it is posted under the same id, so cancelTask can find it.
        tasks.put(id, task);
        m_2.P().postNow(id, task);
    }

    public final void cancelTask(int id) {
        // Pending messages for the id are removed first; a task that is already running is only
        // flagged cancelled, and the id is cleared whether or not a task was found.
        m_2.P().cancelMessages(id);
        Task task = tasks.get(id);
        if (task != null) {
            task.cancelled = true;
        }
        tasks.put(id, null);
    }

    /* The names SchedulePresenter uses. */

    public final void putItem(int id, Task task) {
        runTask(id, task);
    }

    public final void removeItem(int id) {
        cancelTask(id);
    }
}
