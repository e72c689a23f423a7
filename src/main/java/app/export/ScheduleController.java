/*
 * Keeps scheduled activity entries consistent between a repository fetched by key and three
 * in-memory maps. activeBlocks holds every entry loaded by reload, bufferedBlocks holds those
 * occurring in the current period, and indexedBlocks is a further cache filled by loadAllCaches.
 * Saving, updating, splitting all-day entries into one-off occurrences and deleting each call the
 * repository and then adjust these maps, the pin index in IdMultiMap, the excluded dates, timers
 * and reminders. Occurrences point to their parent through offset, which deletion and updates use
 * to find them.
 */
package app.export;

import app.base.BaseDao;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.dao.ScheduledActivityDao2;
import app.db.BatchExecutor;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.presenter.ReminderHelper;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.EntryComparator;
import app.schedule.EventIdSet;
import app.schedule.ExcludedDates;
import app.schedule.IdMultiMap;
import app.schedule.ModeRegistry;
import app.schedule.PriorityComparator;
import app.schedule.RecurrenceRule;
import app.schedule.Caches;
import app.schedule.TimerSchedule;
import app.schedule.SlotScheduler;
import app.schedule.TaskComparator;
import app.schedule.TaskEntryList;
import kotlin.sequences.SequencesKt;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.collections.CollectionSort;
import app.collections.ListUtils;
import app.lang.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ScheduleController extends BaseDao {

    /**
     * False while reload clears and refills the maps, and true once it finishes. It is volatile,
     * so other threads read the latest value.
     */
    public volatile boolean ready;


    /**
     * Looked up anew on every call under the key "ACT_SCH_REP".
     */
    public static ScheduledActivityDao2 getScheduleRepository() {
        return (ScheduledActivityDao2) androidx.activity.m_2.m0()
                .get("ACT_SCH_REP", null);
    }

    /** Ends the schedule once the logged amount reaches its goal */
    public static void refreshCompletion(final long id) {
        // Zero ids, entries missing from bufferedBlocks and entries that are not open-ended are
        // left alone.
        if (id == 0L) return;
        final ActSchEntry actSch = SlotScheduler.bufferedBlocks.get(id);
        if (actSch == null || !actSch.isOpenEnded()) return;

        final Iterator logs =
                SequencesKt.asSequence(ActLogCache.cache.valueIterator()).iterator();
        long dur = 0L;
        while (logs.hasNext()) {
            final ActLogEntry log = (ActLogEntry) logs.next();
            // Sums id2 of every cached log whose offset equals this entry's id. All other logs add
            // 0.
            dur += log.offset == actSch.id ? log.id2 : 0L;
        }
        // With flags 1 the goal id2 is scaled by 60000, so id2 = 30 needs a logged total of at
        // least 1,800,000. Otherwise id2 is compared as it is. Reaching the goal sets the end to
        // the start of tomorrow and has the repository delete the schedule from that point.
        if (dur >= (actSch.flags == 1 ? actSch.id2 * 60000 : actSch.id2)) {
            actSch.rule.endMillis = LocalMillis.of(DateCache.getTomorrow());
            getScheduleRepository().deleteScheduledRange(actSch.rule.endMillis,
                    actSch.id);
        }
    }

    /**
     * Sort type 4 orders by priority, 0 by task, and any other value by entry. Order setting 1
     * passes true to the comparator. Lists with fewer than two items are skipped.
     */
    public static void sortItems(final ArrayList list) {
        if (list.size() > 1) {
            final int st = SettingsKeys.activitySchSortType.getValue();
            final int so = SettingsKeys.activitySchSortOrder.getValue();
            final Comparator c;
            switch (st) {
                case 4:
                    c = new PriorityComparator(so == 1);
                    break;
                case 0:
                    c = new TaskComparator(so == 1);
                    break;
                default:
                    c = new EntryComparator(0, so == 1);
            }
            CollectionSort.sortWith(list, c);
        }
    }

    public static LongSparseMap collectItemsInRange(
            final LocalDate fromDate,
            final LocalDate toDate) {

        // Starts from the repository's entries for the range, keyed by id.
        final LongSparseMap<ActSchEntry> collected =
                getScheduleRepository().observeScheduledRange(
                        LocalMillis.of(fromDate),
                        LocalMillis.of(toDate));

        /** Prefer the cached instances */
        final Iterator<ActSchEntry> active = SlotScheduler.activeBlocks.valueIterator();
        // Cached entries only replace ids the repository already returned, so entries found only
        // in a cache are not added. indexedBlocks is applied second, so its instance wins when
        // both caches hold an id.
        while (active.hasNext()) {
            final ActSchEntry actSch = active.next();
            if (collected.containsKey(actSch.id))
                collected.put(actSch.id, actSch);
        }
        final Iterator<ActSchEntry> indexed = SlotScheduler.indexedBlocks.valueIterator();
        while (indexed.hasNext()) {
            final ActSchEntry actSch = indexed.next();
            if (collected.containsKey(actSch.id))
                collected.put(actSch.id, actSch);
        }

        return collected;
    }

    /**
     * Drops the entry from bufferedBlocks only, and returns true only when it was there. Its timer
     * is removed unless flags is 10. Every task id pinned to it is looked up in its kind's task
     * list and unpinned.
     */
    public static boolean removeItem(final long id) {
        boolean res = false;

        final LongSparseMap<ActSchEntry> actSchs =
                SlotScheduler.bufferedBlocks;
        final ActSchEntry actSch = actSchs.get(id);
        if (actSch != null) {
            actSchs.remove(Long.valueOf(id));
            if (actSch.flags != 10)
                ReminderHelper.getLoggingModel().removeTimer(actSch);
            ReminderHelper.getTaskPinModel();
            final int kind = actSch.kind;
            /** Unpin the tasks pinned to this block */
            final long[] taskIds = IdMultiMap.get(id);
            if (taskIds != null && taskIds.length != 0) {
                final TaskEntryList tasks = ModeRegistry.modeOrDefault(kind).children;
                for (final long taskId : taskIds)
                    TaskPinManager.unpinTask(tasks.findById(taskId), (LongSparseMap) SlotScheduler.bufferedBlocks);
            }
            res = true;
        }

        return res;
    }


    /**
     * The entry is archived in the repository first. A timer is added only when
     * SlotScheduler.register reports true.
     */
    public static void saveItem(final ActSchEntry actSch) {
        getScheduleRepository().archiveScheduled(actSch);
        if (SlotScheduler.register(actSch))
            ReminderHelper.getLoggingModel().addTimer(actSch);
    }



    /**
     * Retires origDate of actSch through deleteOrSkip. Then, for an all-day entry only, it saves a
     * one-off copy starting on startDate and returns it; for any other entry it returns null after
     * the retire step. With newParent set, tasks from actSch.filterByIds are pinned to the copy,
     * flagged by whether it starts today. A MoveActsTask is then run on the executor with the old
     * and new entries.
     */
    public static ActSchEntry createOccurrence(
            final ActSchEntry actSch, final long origDate,
            final long startDate, final boolean newParent) {
        ActSchEntry newOcc = null;

        deleteOrSkip(actSch, origDate);

        if (actSch.allDay) {
            // startDate is read as UTC milliseconds.
            final LocalDate sd = new LocalDate(startDate, DateTimeZone.UTC);

            /** One-time occurrence */
            newOcc = actSch.copy();
            newOcc.allDay = false;
            // The copy's id goes into offset, which deleteItem and updateItem compare with a
            // parent id to find that parent's occurrences.
            newOcc.offset = newOcc.id;
            final RecurrenceRule rule = newOcc.rule;
            rule.startDate = sd;
            rule.endMillis = 0L;
        }

        if (newOcc != null) {
            saveItem(newOcc);

            if (newParent) {
                ReminderHelper.getTaskPinModel();
                final ArrayList tasks = actSch.filterByIds();
                if (tasks != null)
                    TaskPinManager.pinTasks(newOcc.id,
                            StringUtils.areEqual(newOcc.rule.startDate, DateCache.getToday()),
                            tasks);
            }

            final ActManager remActModel = ReminderHelper.getRemActModel();
            AppContext.getExecutor().execute(new MoveActsTask(
                    remActModel, actSch, newOcc));
        }

        return newOcc;
    }

    public static void loadAllCaches() {
        final ActSchEntry[] actSchs =
                getScheduleRepository().toArray(SlotScheduler.activeBlocks);

        // Capacity is reserved for the whole array before each entry is appended under its id.
        SlotScheduler.indexedBlocks.ensureCapacity(actSchs.length);
        for (final ActSchEntry actSch : actSchs)
            SlotScheduler.indexedBlocks.append(actSch.id, actSch);
    }


    /**
     * With onlyThis false, the repository's deleteScheduled runs as well as removeScheduled. The
     * entry then leaves activeBlocks, bufferedBlocks (only if it was in activeBlocks),
     * indexedBlocks and the pin index. The result is true when removeItem found it, or any of its
     * occurrences, in bufferedBlocks.
     */
    public static boolean deleteItem(final ActSchEntry actSch, final boolean onlyThis) {
        if (!onlyThis) getScheduleRepository().deleteScheduled(actSch.id);
        getScheduleRepository().removeScheduled(actSch);

        final LongSparseMap<ActSchEntry> actSchs = SlotScheduler.activeBlocks;
        boolean deleted = false;
        if (actSchs.remove(Long.valueOf(actSch.id)) != null)
            deleted = removeItem(actSch.id);
        SlotScheduler.indexedBlocks.remove(Long.valueOf(actSch.id));

        ReminderHelper.getTaskPinModel();
        IdMultiMap.index.remove(Long.valueOf(actSch.id));

        // Deleting only this all-day entry also removes each occurrence whose offset equals its id
        // from activeBlocks, bufferedBlocks and the pin index, and drops its excluded dates.
        if (actSch.allDay && onlyThis) {
            final long parId = actSch.id;
            boolean isModified = false;
            // The loop runs downward, so removeAt(i) leaves the indices still to visit in place.
            for (int i = androidx.activity.m_2.e0(actSchs); -1 < i; i--) {
                final ActSchEntry occ = actSchs.valueAt(i);
                if (occ != null && occ.offset == parId) {
                    actSchs.removeAt(i);
                    isModified |= removeItem(occ.id);
                    ReminderHelper.getTaskPinModel();
                    IdMultiMap.index.remove(Long.valueOf(occ.id));
                    occ.id = -3L;
                }
            }
            ExcludedDates.excludedDatesById.remove(Long.valueOf(parId));
            deleted |= isModified;
        }

        // The id is overwritten with -3 only after every lookup by the old id above, so any step
        // that needs the original actSch.id must come before this line.
        actSch.id = -3L;
        return deleted;
    }

    /**
     * Counts the excluded dates of actSch that fall in [start, endMillis). With start 100, end 500
     * and excluded {50, 100, 500}, only 100 counts, giving 1. An entry with no excluded dates
     * gives 0.
     */
    public static int countPendingReminders(final ActSchEntry actSch) {
        int res = 0;

        final long[] excluded = ExcludedDates.excludedDatesById.get(actSch.id);
        if (excluded != null) {
            final ArrayList<Long> pinned = new ArrayList<>();
            for (final long time : excluded)
                if (time < actSch.rule.endMillis && actSch.getStartMillis() <= time) pinned.add(time);
            res = pinned.size();
        }

        return res;
    }


    public static void deleteOrSkip(final ActSchEntry actSch, final long date) {
        // When the event count is one more than the excluded count in range, the whole schedule is
        // deleted instead of excluding another date. With 5 events and 4 excluded it is deleted;
        // with 3 excluded, the date is only excluded.
        if (actSch.countEvents() == countPendingReminders(actSch) + 1) {
            deleteItem(actSch, false);
        } else {
            /** Save to exclude from cache */
            ReminderHelper.getRecExclModel();
            RecordExclusions.excludeRecord(actSch.id, date);
            // The entry leaves bufferedBlocks only when the skipped date is the start of today.
            if (date == LocalMillis.of(DateCache.getToday()))
                removeItem(actSch.id);
        }
    }


    /**
     * Returns 0 without touching the repository unless one of the two target flags is set.
     * Otherwise it shifts by minutes every listed entry except movedAct that qualifies and starts
     * at or after minute earlierThan. All shifted entries are written in one updateScheduledList
     * call, and the method returns how many there were.
     */
    public static int rescheduleItems(
            final List list, final ActSchEntry movedAct,
            final int minutes, final int earlierThan, final long baseDate,
            final boolean targetReminders, final boolean targetLogByDay) {
        int res = 0;

        if (targetReminders || targetLogByDay) {
            final ArrayList<ActSchEntry> resched = new ArrayList<>();

            final int dlen = list.size();
            for (int i = 0; i < dlen; i++) {
                ActSchEntry actSch = (ActSchEntry) list.get(i);
                // Reminder targeting takes only timed entries without a reminder, while log
                // targeting takes countable ones. For example, earlierThan 600 picks entries
                // starting at minute 600 or later.
                final boolean suitRem = targetReminders && !actSch.allDay && !actSch.hasReminder();
                final boolean suitCount = targetLogByDay && actSch.isCountable();
                if (actSch.id != movedAct.id && (suitRem || suitCount)
                        && earlierThan <= actSch.getStartMinuteOfDay()) {
                    final ActSchEntry block = SlotScheduler.findBlock(actSch.id);
                    // The cached instance replaces the list item, so the shift lands on the
                    // in-memory entry.
                    if (block != null) actSch = block;
                    if (actSch.allDay) {
                        // An all-day entry is split at baseDate, so only that day's copy moves and
                        // the series stays put.
                        actSch = createOccurrence(actSch, baseDate, baseDate, true);
                        if (actSch == null) continue;
                    }
                    actSch.shiftMinutes(minutes);
                    resched.add(actSch);
                }
            }

            getScheduleRepository().updateScheduledList(resched);
            res = resched.size();
        }

        return res;
    }

    /**
     * Uses the same comparator choice as sortItems, but the result comes from ListUtils.sortedWith
     * and is returned, so callers must use the returned list. Lists with fewer than two items come
     * back as given.
     */
    public final List<ActSchEntry> sortForDisplay(List<ActSchEntry> actSchs) {
        if (actSchs.size() > 1) {
            final int st = SettingsKeys.activitySchSortType.getValue();
            final int so = SettingsKeys.activitySchSortOrder.getValue();
            Comparator c;
            switch (st) {
                case 4:
                    c = new PriorityComparator(so == 1);
                    break;
                case 0:
                    c = new TaskComparator(so == 1);
                    break;
                default:
                    c = new EntryComparator(0, so == 1);
            }
            actSchs = ListUtils.sortedWith(actSchs, c);
        }
        return actSchs;
    }

    /**
     * atLeastOneReminder is set only for an all-day entry that has excluded dates. In that case
     * the recurrence fields are copied to its occurrences and the entry is saved. With no cached
     * block the new entry is registered; with a differing cached block, the block takes the new
     * values and its dependent state is refreshed. The insert, alert refresh and refresh callback
     * then run every time, and a changed kind posts an ActivitySyncTask afterwards.
     */
    public final void updateItem(final ActSchEntry nactSch, final int kind,
                            final Function1<? super ActSchEntry, Unit> refresh) {
        final boolean isKindUpdated = kind != nactSch.kind;
        boolean atLeastOneReminder = false;
        if (nactSch.allDay) {
            final long[] excluded = ExcludedDates.excludedDatesById.get(nactSch.id);
            if (excluded != null && excluded.length != 0) atLeastOneReminder = true;
        }

        final ActSchEntry actSch = SlotScheduler.findBlock(nactSch.id);
        if (actSch == null) {
            if (SlotScheduler.register(nactSch))
                ReminderHelper.getLoggingModel().addTimer(nactSch);
        } else {
            // When the entries are equal, the cached block, its timers and its logs are left
            // untouched.
            if (!StringUtils.areEqual(actSch, nactSch)) {
                /** Different values */
                actSch.copyFrom(nactSch);

                if (SlotScheduler.register(actSch))
                    ReminderHelper.getLoggingModel().addTimer(actSch);
                /** Fix timer tag */
                final long id = actSch.id;
                final Iterator<ActLogEntry> logs = ActLogCache.cache.valueIterator();
                while (logs.hasNext()) {
                    final ActLogEntry log = logs.next();
                    // Timer logs of this entry get the new label as their tag.
                    if (log.offset == id) log.tag = actSch.label;
                }

                // An entry still in the current period has its timers refreshed; any other entry
                // leaves bufferedBlocks.
                if (nactSch.occursInCurrentPeriod())
                    ReminderHelper.getLoggingModel().refreshTimers();
                else
                    removeItem(nactSch.id);

                // Reminders are removed only when the entry falls outside the visible range and
                // was in activeBlocks. Each matching reminder is taken out of Caches.groupCache
                // and passed to saveLog, and the loop runs downward for the same reason as in
                // deleteItem.
                if (!nactSch.occursInVisibleRange()
                        && SlotScheduler.activeBlocks.remove(Long.valueOf(nactSch.id)) != null) {
                    /** Drop the reminders of this schedule */
                    ReminderHelper.getRemActModel();
                    final long schId = nactSch.id;
                    final LongSparseMap<TimerSchedule> reminders = Caches.groupCache;
                    for (int i = androidx.activity.m_2.e0(reminders); -1 < i; i--) {
                        final TimerSchedule reminder = reminders.valueAt(i);
                        if (reminder != null && reminder.entryId == schId) {
                            reminders.removeAt(i);
                            androidx.activity.m_2.v0().saveLog(reminder);
                        }
                    }
                }

                // Timed entries are dropped from indexedBlocks, while all-day ones stay.
                if (!nactSch.allDay) SlotScheduler.indexedBlocks.remove(Long.valueOf(nactSch.id));
            }
        }

        /** Copy the recurrence pattern to the occurrences */
        if (atLeastOneReminder) {
            // Only repeatUnit, daysOfWeekMask and interval are copied, so each occurrence keeps
            // its own start and end.
            for (final ActSchEntry occ : (List<ActSchEntry>) SlotScheduler.activeBlocks.values())
                if (nactSch.id == occ.offset) {
                    final RecurrenceRule rule = nactSch.rule;
                    final RecurrenceRule occRule = occ.rule;
                    occRule.repeatUnit = rule.repeatUnit;
                    occRule.daysOfWeekMask = rule.daysOfWeekMask;
                    occRule.interval = rule.interval;
                }
            getScheduleRepository().saveScheduled(nactSch);
        }

        /** Save scheduled */
        getScheduleRepository().insertScheduled(nactSch);

        /** Recycle scheduled alerts */
        ReminderHelper.scheduleRefresh();
        // refresh receives the entry before the kind sync is posted.
        refresh.invoke(nactSch);

        if (isKindUpdated) { /** Update activity kind */
            final BatchExecutor executor = androidx.activity.m_2.P();
            final Unit unit = Unit.INSTANCE;
            executor.post(new ActivitySyncTask(nactSch, this, refresh, unit));
        }
    }

    /**
     * Clears the three maps and the event id set, then appends every stored entry to activeBlocks.
     * Entries occurring in the current period also go to bufferedBlocks and have their pinned ids
     * added to EventIdSet. indexedBlocks stays empty here.
     */
    public final void reload() {
        ready = false;

        /** Load today scheduled */
        SlotScheduler.bufferedBlocks.clear();
        final LongSparseMap<ActSchEntry> actSchs = SlotScheduler.activeBlocks;
        actSchs.clear();
        SlotScheduler.indexedBlocks.clear();
        EventIdSet.INSTANCE.clear();

        final List scheduleds = getScheduleRepository().listAllScheduled();
        actSchs.ensureCapacity(scheduleds.size());

        for (final ActSchEntry actSch : (List<ActSchEntry>) scheduleds) {
            SlotScheduler.activeBlocks.append(actSch.id, actSch);
            if (actSch.occursInCurrentPeriod()) {
                SlotScheduler.bufferedBlocks.append(actSch.id, actSch);
                EventIdSet.INSTANCE.addAllIds(IdMultiMap.get(actSch.id));
            }
        }
        ready = true;
    }

    /* The names the schedule input uses. */

    public final void updateEntry(final ActSchEntry nactSch, final int kind,
                                  final Function1<? super ActSchEntry, Unit> refresh) {
        updateItem(nactSch, kind, refresh);
    }

    public static void insert(final ActSchEntry actSch) {
        saveItem(actSch);
    }
}
