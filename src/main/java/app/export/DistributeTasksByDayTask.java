/*
 * Groups filtered tasks in a date range by day in the background for a month view. doInBackground
 * gathers tasks from fromDate to toDate, asks each matching one whether it is active on each
 * listed date, and collects it under that date. Repeating tasks may land on several dates, while
 * single ones land on their first active date only. Each day is then sorted with
 * Recurrence.byGapComparator and stored with per-date durations on target. onPostExecute notifies
 * the registry and callback unless the task was cancelled.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.presenter.MonthDays;
import app.presenter.ReminderHelper;
import app.presenter.TaskRunnable;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.Recurrence;
import app.collections.CollectionSort;
import app.task.Task;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DistributeTasksByDayTask extends Task {

    public final DismissListener callback;
    public final ItemRegistry repo;
    public final MonthDays target;

    public final LocalDate[] dates;
    public final ActivityFilter filter;
    public final LocalDate fromDate;
    public final LocalDate toDate;
    public final int mode;

    public DistributeTasksByDayTask(
            MonthDays target, ItemRegistry repo,
            LocalDate[] dates, ActivityFilter filter, LocalDate fromDate, LocalDate toDate,
            int mode, TaskRunnable callback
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
        ReminderHelper.getRemModel();
        // toDate is passed as it is, with no extra day added to the range.
        final LongSparseMap tasks = ReminderScheduler2.collectActsForRange(fromDate, toDate);
        final int length = dates.length;
        final ArrayList<List> byDay = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            byDay.add(new ArrayList());
        }
        final Iterator it = tasks.valueIterator();
        while (it.hasNext()) {
            final Recurrence task = (Recurrence) it.next();
            if (FilterRule.matches(filter, task)) {
                /** A single-day item is added to its first matching day only */
                final boolean singleDay = !task.isRepeatMode();
                // A repeating task active on dates[0] and dates[2] is added to both slots. A
                // one-off task active on both goes to dates[0] only.
                for (int i = 0; i < dates.length; i++) {
                    if (task.isActiveOn(dates[i])) {
                        byDay.get(i).add(task);
                        if (singleDay) break;
                    }
                }
            }
        }
        for (final List day : byDay) {
            // Days with fewer than two tasks keep the order in which they were added.
            if (day.size() > 1) {
                CollectionSort.sortWith(day, Recurrence.byGapComparator);
            }
        }
        target.items = byDay;
        target.durations = ItemRegistry.computeDurations(dates);
    }

    @Override
    public final void onPostExecute() {
        if (!isCancelled()) {
            ItemRegistry.onTaskFinished(repo, mode);
            callback.onDismiss();
        }
    }

}
