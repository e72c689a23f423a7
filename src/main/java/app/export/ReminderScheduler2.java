/*
 * Finds the earliest upcoming reminder among logged tasks, event and group acts, and a segment
 * from queryRange, then schedules or cancels the alarm for it. computeNextReminder fills one
 * ReminderResult while holding the scheduler's monitor. Each finder replaces the result only for a
 * strictly earlier time; otherwise it adds its same-time entries to pendingItems. scheduleAlarm
 * stores the chosen time, type and extra ids in settings and maps the local time into the default
 * zone for the reminder control. When nothing is due, it stores a cancel state instead.
 * collectActsForRange separately builds an id-keyed map of reminders and timer schedules for a
 * date range.
 */
package app.export;

import androidx.activity.m_2;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import app.base.BaseDao;
import app.schedule.TimerSchedule;
import app.schedule.BaseEntry;
import app.schedule.Caches;
import app.schedule.DailyTimeEntry;
import app.schedule.Recurrence;
import app.schedule.ReminderEntry;
import app.schedule.ScheduleItem;
import app.schedule.SlotScheduler;
import app.model2.Segment;
import app.presenter.ReminderHelper;
import app.ui4.ReminderControl;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.collections.LongSparseMap;
import app.core.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class ReminderScheduler2 extends BaseDao {
  /**
   * Created with this scheduler and 1; pendingListener and rescheduleTask below refer to this same
   * instance.
   */
  public final FragmentTask handler = new FragmentTask(this, 1);

  public static final ReminderResult computeNextReminder(final ReminderScheduler2 scheduler) {
    final ReminderResult result;
    // findNearestTask is synchronized on the same object, so it and concurrent calls of this
    // method cannot interleave while the result is being built.
    synchronized (scheduler) {
      result = new ReminderResult();
      // Times here are local wall-clock millis; scheduleAlarm later reads nextTime in that same
      // scale.
      final long now = LocalMillis.of(LocalDateTime.now());

      // Logged tasks are scanned first and only when the setting is on, so the act finders can
      // replace them only with a strictly earlier time.
      if (SettingsKeys.actLoggingModule.get()) {
        scheduler.findNearestTask(result, ReminderHelper.getLoggingModel().taskList.itemList,
                                  now);
      }
      findNearestAct(result, Caches.eventCache, now);
      findNearestAct(result, Caches.groupCache, now);
      // queryRange gets now and the best time found so far, which is Long.MAX_VALUE if no finder
      // matched.
      final Segment snoozePair = m_2.v0().queryRange(now, result.nextTime);
      if (snoozePair != null) {
        final BaseEntry start = snoozePair.startPos;
        final BaseEntry end = snoozePair.endPos;
        // The segment's start wins when nothing was found or its offset is earlier. Otherwise its
        // end, if present, is only added to pendingItems, whatever its time.
        if (start != null && (result.nextItem == null || snoozePair.offset < result.nextTime)) {
          result.setNext(start, snoozePair.offset, null);
        } else if (end != null) {
          result.pendingItems.add(end);
        }
      }
    }
    return result;
  }

  public static LongSparseMap collectActsForRange(final LocalDate from,
                                                  final LocalDate until) {
    // Keys are entry ids from both reminders and timer schedules; reminders for [from, until] are
    // put first.
    final LongSparseMap acts = new LongSparseMap<>(0);

    ReminderHelper.prepareReminders();
    final List<ReminderEntry> reminders = ReminderManager.getReminderRepo().getEvents(from, until);
    acts.ensureCapacity(reminders.size());
    for (final ReminderEntry reminder : reminders) {
      acts.put(reminder.id, reminder);
    }

    // The schedule lookup widens the range by 33 days on each side, so a 7-day range is searched
    // as 7 + 66 = 73 days.
    final LocalDate safeFrom = from.minusDays(33);
    final LocalDate safeUntil = until.plusDays(33);

    final LongSparseMap schedules;
    // When the widened range is already loaded, SlotScheduler.activeBlocks is used as is;
    // otherwise ScheduleController collects the blocks.
    if (AppContext.isRangeLoaded(safeFrom, safeUntil)) {
      schedules = SlotScheduler.activeBlocks;
    } else {
      ReminderHelper.prepareSchedules();
      schedules = ScheduleController.collectItemsInRange(safeFrom, safeUntil);
    }
    final int n = schedules.size();
    // Acts are looked up only for a non-empty block map; each timer schedule from findList is
    // keyed by its own id.
    if (n > 0) {
      ReminderHelper.prepareActs();
      for (final TimerSchedule schedule : (List<TimerSchedule>) ActManager.actRepository().findList(schedules)) {
        acts.put(schedule.id, schedule);
      }
    }

    return acts;
  }

  public static void persistReminderState(final long millis, final int type,
                                          final List ids) {
    // An empty list stores the empty set. Otherwise each entry becomes "<maxIndex>;<id>:0", so
    // maxIndex 3 and id 42 give "3;42:0".
    if (ids.isEmpty()) {
      AppSettings.nextSameTimeRemsPref.setStringSet(EmptySet.INSTANCE);
    } else {
      final HashSet<String> values = new HashSet<>(ids.size());
      for (final BaseEntry id : (List<BaseEntry>) ids) {
        values.add(id.getMaxIndex() + ";" + id.id + ":0");
      }
      AppSettings.nextSameTimeRemsPref.setStringSet(values);
    }
    // Type and millis are written after the id set, also for the cancel state (type -2,
    // Long.MAX_VALUE).
    AppSettings.nextRemTypePref.setInt(type);
    AppSettings.nextRemMillisPref.setLong(millis);
  }

  public static final void scheduleAlarm(final ReminderScheduler2 scheduler, final ReminderResult result) {
    final BaseEntry nextItem = result != null ? result.nextItem : null;
    if (nextItem != null) {
      final long triggerMillis = result.nextTime;
      // Long.MAX_VALUE is the start value of ReminderResult.nextTime and Long.MIN_VALUE is the
      // no-trigger marker of findNearestTask; either one falls through to the cancel path.
      if (triggerMillis != Long.MAX_VALUE && triggerMillis != Long.MIN_VALUE) {
        persistReminderState(triggerMillis, nextItem.getMaxIndex(), result.pendingItems);
        final ReminderControl serviceManager = m_2.s0();
        final DateTimeZone zone = DateTimeZone.getDefault();
        // nextTime holds local wall-clock millis, so it is read as a LocalDateTime in UTC and then
        // resolved in the default zone.
        final LocalDateTime time = new LocalDateTime(result.nextTime, DateTimeZone.UTC);
        long millis;
        try {
          millis = time.toDateTime(zone).getMillis();
        } catch (IllegalInstantException e) {
          // the local time falls into a daylight saving gap: shift it by the DST offset
          final long instant = result.nextTime - zone.getStandardOffset(result.nextTime);
          millis = time.plus(Duration.millis(zone.getOffset(instant) - zone.getStandardOffset(instant)))
              .toDateTime(zone).getMillis();
        }
        serviceManager.scheduleReminder(nextItem, millis);
        // Returning here means the cancel path below runs only when there is no next item or its
        // time is a sentinel.
        return;
      }
    }
    persistReminderState(Long.MAX_VALUE, -2, EmptyList.INSTANCE);
    m_2.s0().cancelReminder();
  }

  public static void findNearestAct(final ReminderResult result,
                                    final LongSparseMap acts,
                                    final long now) {
    Recurrence nearest = null;
    final ArrayList<BaseEntry> sameTimeItems = new ArrayList<>();
    long nextTime = result.nextTime;

    // The scan starts from the best time already in result. An earlier item becomes nearest and
    // clears the tie list; an item equal to the current best is collected as a tie. Null values
    // and items without the flag are skipped.
    for (int i = acts.size() - 1; -1 < i; i--) {
      final Recurrence item = (Recurrence) acts.valueAt(i);
      if (item == null || !item.isFlagSet()) {
        continue;
      }
      final long itemTime = item.computeNext(now, nextTime);
      // Only times strictly after now count, so a time equal to now is ignored.
      if (itemTime > now) {
        if (itemTime < nextTime) {
          nearest = item;
          nextTime = itemTime;
          sameTimeItems.clear();
        } else if (itemTime == nextTime) {
          sameTimeItems.add(item);
        }
      }
    }
    // Ties with an earlier finder's result go to pendingItems. For example, if result holds 09:00
    // and two acts are at 09:00, both acts are added there and nextItem stays.
    if (nearest != null && (result.nextItem == null || nextTime < result.nextTime)) {
      result.setNext(nearest, nextTime, sameTimeItems);
    } else if (!sameTimeItems.isEmpty()) {
      result.pendingItems.addAll(sameTimeItems);
    }
  }

  public final synchronized void findNearestTask(final ReminderResult result,
                                                 final ArrayList<ScheduleItem> schedules,
                                                 final long now) {
    DailyTimeEntry nearest = null;
    final ArrayList<BaseEntry> sameTimeItems = new ArrayList<>();
    long nextTime = result.nextTime;
    long triggerTime;
    for (int idx = schedules.size() - 1; 0 <= idx; idx--) {
      final ScheduleItem schedule = schedules.get(idx);
      final DailyTimeEntry parentCat = schedule.getCategory().parent;
      // Only schedules whose category has a flagged parent are considered, and that parent entry,
      // not the schedule, becomes the reminder item.
      if (parentCat == null || !parentCat.isFlagSet()) {
        continue;
      }
      triggerTime = Long.MIN_VALUE;
      // Kind 0 triggers at now plus the remaining duration, but only when isShort holds,
      // isInactive and isOverdue do not, and the remaining duration is above 0.
      if (parentCat.kind == 0) {
        if (schedule.isShort() && !schedule.isInactive() && !schedule.isOverdue()) {
          final long remaining = schedule.getRemainingDuration();
          if (remaining > 0L) {
            triggerTime = now + remaining;
          }
        }
      } else if (parentCat.kind == 1) {
        if (!schedule.isCompletedIdle() && !schedule.isOverdue()) {
          triggerTime = LocalMillis.of(DateCache.getToday()) + parentCat.minuteOfDay * 60000;
          final boolean startsAfterNow = schedule.getRemainingDuration() + now > triggerTime;
          if (!schedule.isInactive() && !startsAfterNow) {
            triggerTime = Long.MIN_VALUE;
          }
        }
      }
      // Same selection as findNearestAct; the Long.MIN_VALUE marker is never after now, so it is
      // never chosen.
      if (triggerTime > now) {
        if (triggerTime < nextTime) {
          nearest = parentCat;
          nextTime = triggerTime;
          sameTimeItems.clear();
        } else if (triggerTime == nextTime) {
          sameTimeItems.add(parentCat);
        }
      }
    }
    if (nearest != null && (result.nextItem == null || nextTime < result.nextTime)) {
      result.setNext(nearest, nextTime, sameTimeItems);
    } else if (!sameTimeItems.isEmpty()) {
      result.pendingItems.addAll(sameTimeItems);
    }
  }

  /**
   * nextItem stays null and nextTime stays Long.MAX_VALUE until a finder calls setNext;
   * pendingItems holds extra entries the finders attach to the chosen reminder.
   */
  public static final class ReminderResult {
    public BaseEntry nextItem;
    public long nextTime = Long.MAX_VALUE;

    public final ArrayList<BaseEntry> pendingItems = new ArrayList<>();

    public final void setNext(final BaseEntry item, final long time,
                              final ArrayList<BaseEntry> sameTimeItems) {
      nextItem = item;
      nextTime = time;
      // Clearing first drops ties collected for an earlier, later time; a null or empty tie list
      // leaves pendingItems empty.
      pendingItems.clear();
      if (sameTimeItems != null && sameTimeItems.size() > 0) {
        pendingItems.addAll(sameTimeItems);
      }
    }
  }

  /** An activity was added or changed: the next reminder is computed again (see handler). */
  public final void update(final app.schedule.ActSchEntry entry) {
    // The entry argument is not used; every change triggers the same handler.
    handler.onDismiss();
  }

  /** The refresh listener under the name FragmentTask uses: a queued run is dropped before a refresh. */
  public final FragmentTask pendingListener = handler;

  /** The task that finds and schedules the next reminder again (the same as handler). */
  public final FragmentTask rescheduleTask = handler;
}
