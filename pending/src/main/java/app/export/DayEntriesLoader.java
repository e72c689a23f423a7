package app.export;

import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.presenter.DismissAction;
import app.presenter.ReminderHelper;
import app.presenter.TagState;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActivityFilter;
import app.schedule.BaseItem;
import app.schedule.FilterRule;
import app.schedule.SlotScheduler;
import app.schedule.SortComparator2;
import app.settings.DateCache;
import app.task.Task;
import app.collections.CollectionSort;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Collects the day's log entries that pass the filter, adds running timers when the day is today,
 * then sorts them into output. onPostExecute clears the registry entry and notifies the listener unless
 * cancelled.
 */
public final class DayEntriesLoader extends Task {

    public final DismissListener listener;

    public final ItemRegistry parent;

    public final ActivityFilter filter;

    public final LocalDate day;

    public final int itemId;

    public final TagState output;

    public DayEntriesLoader(int id, ActivityFilter filter, ItemRegistry parent, TagState output, DismissAction givenListener, LocalDate day) {

        super();

        this.output = output;
        this.parent = parent;
        this.filter = filter;
        this.day = day;
        this.itemId = id;
        this.listener = givenListener;
    }

    @Override
    public final void doInBackground() {
        TagState out= this.output;
        ItemRegistry registry = this.parent;
        ActivityFilter activeFilter = this.filter;
        LocalDate date = this.day;

        ReminderHelper.getActLogModel();

        LongSparseMap activities = ActivityLogService.getActivitiesBetween(date, date.plusDays(1), true);
        LongSparseMap<Long> runningTimers = ReminderHelper.getRunningBubModel().runningTimers;

        registry.getClass();

        ArrayList<ActLogEntry> items = new ArrayList<>();

        Iterator iter = activities.valueIterator();

        while (iter.hasNext()) {
            ActLogEntry item = (ActLogEntry) iter.next();

            if (FilterRule.accepts(activeFilter, item)) {
                items.add(item);
            }
        }

        // For today, add temporary entries for the timers that are still running
        if (date.getLocalMillis() == DateCache.getToday().getLocalMillis()) {

            Iterator<Map.Entry<Long, Long>> entryIter = runningTimers.iterator();

            while (entryIter.hasNext()) {
                Map.Entry e = entryIter.next();

                long keyVal = ((Number) e.getKey()).longValue();
                long timeDiff = ((Number) e.getValue()).longValue();

                // The timer's item is looked up first in bufferedBlocks, then in ActLogCache;
                // timers found in neither are skipped.
                BaseItem entry = SlotScheduler.bufferedBlocks.get(keyVal);
                if (entry == null) {
                    entry = ActLogCache.cache.get(keyVal);
                    if (entry == null) continue;
                }

                ActLogEntry newItem = new ActLogEntry();
                // These generated entries use id -1 and carry the timer key in refId.
                newItem.id = -1;
                newItem.kind = entry.kind;
                newItem.offset = keyVal;
                newItem.title = entry.title;
                newItem.label = entry.label;
                newItem.flags = entry.flags;

                // With flags 0 the stored value is the start: a start at 09:00 read at 09:30 gives
                // 1,800,000 ms. With flags 1 the start is now. Other flags leave start and
                // duration unset.
                if (entry.flags == 0) {
                    newItem.start = new LocalDateTime(timeDiff, true);
                    newItem.id2 = (new LocalDateTime()).getLocalMillis() - timeDiff;
                } else if (entry.flags == 1) {
                    newItem.start = new LocalDateTime();
                    newItem.id2 = newItem.start.getLocalMillis() - timeDiff;
                }

                // Generated entries go through the same filter as logged ones.
                if (FilterRule.accepts(activeFilter, newItem)) {
                    items.add(newItem);
                }
            }
        }

        // Lists of 0 or 1 entries are not sorted.
        if (items.size() > 1) {
            CollectionSort.sortInPlace(items, new SortComparator2(3));
        }

        // items is assigned before ready is set, so a reader that sees ready also finds the list.
        out.items = items;
        out.ready = true;
    }

    @Override
    public final void onPostExecute() {
        // A cancelled load neither clears the registry entry nor calls the listener.
        if (!cancelled) {
            ItemRegistry.clearEntry(this.parent, this.itemId);

            this.listener.onDismiss();
        }
    }
}
