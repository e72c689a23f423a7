/*
 * Groups filtered entries by calendar day in the background for a month view. doInBackground
 * fetches entries from fromDate to the day after toDate. It places each matching entry in the slot
 * of the first date in dates whose midnight-to-midnight span holds its createdAt, sorts every
 * slot, and stores the slots and per-date durations on target. onPostExecute then reports to the
 * registry and fires the callback unless the task was cancelled.
 */
package app.export;

import app.callback.DismissListener;
import app.presenter.DayDetailRunnable;
import app.presenter.MonthDays;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.NoteEntry2;
import app.schedule.SortComparator;
import app.collections.CollectionSort;
import app.task.Task;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import java.util.ArrayList;
import java.util.List;

public final class DistributeByDayTask extends Task {

    public final DismissListener callback;
    public final ItemRegistry repo;
    public final MonthDays target;

    public final LocalDate[] dates;
    public final ActivityFilter filter;
    public final LocalDate fromDate;
    public final LocalDate toDate;
    public final int mode;

    public DistributeByDayTask(
            MonthDays target, ItemRegistry repo,
            LocalDate[] dates, ActivityFilter filter, LocalDate fromDate, LocalDate toDate,
            int mode, DayDetailRunnable callback
    ) {
        this.target = target;
        this.repo = repo;
        this.dates = dates;
        this.filter = filter;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.mode = mode;
        this.callback = callback;
    }


    @Override
    public final void doInBackground() {
        final ArrayList items = ItemRegistry.collectItems(repo, filter, fromDate, toDate.plusDays(1));
        final int length = dates.length;
        // Slot i belongs to dates[i]. A date with no entries keeps an empty list, so target.items
        // always holds dates.length lists.
        final ArrayList<List> byDay = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            byDay.add(new ArrayList());
        }
        /** Each matching entry goes to the first day whose range contains it */
        for (final NoteEntry2 item : (ArrayList<NoteEntry2>) items) {
            // The filter is checked again on each collected entry, so only matching entries are
            // placed.
            if (FilterRule.matches(filter, item)) {
                for (int i = 0; i < dates.length; i++) {
                    final LocalDate date = dates[i];
                    final long dayStart = LocalMillis.of(date);
                    final long dayEnd = LocalMillis.of(date.plusDays(1));
                    final long time = item.createdAt;
                    // The end bound is exclusive, so an entry exactly at midnight fits only the
                    // day that starts at that midnight.
                    if (dayStart <= time && time < dayEnd) {
                        byDay.get(i).add(item);
                        // Stopping at the first hit puts an entry in at most one slot. An entry
                        // outside every listed day is left out.
                        break;
                    }
                }
            }
        }
        for (final List day : byDay) {
            if (day.size() > 1) {
                // Days with fewer than two entries skip sorting.
                CollectionSort.sortWith(day, new SortComparator(1, true));
            }
        }
        target.items = byDay;
        target.durations = ItemRegistry.computeDurations(dates);
    }

    @Override
    public final void onPostExecute() {
        // A cancelled task neither notifies the registry nor calls the callback, even though
        // target was already filled in the background.
        if (!isCancelled()) {
            ItemRegistry.onTaskFinished(repo, mode);
            callback.onDismiss();
        }
    }

}
