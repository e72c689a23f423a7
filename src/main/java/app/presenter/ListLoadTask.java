/*
 * Background load of one page of activity-log entries for an ActLogInputListPresenter.
 * doInBackground fetches the page for the int argument, refreshes the entries from ActLogCache,
 * fills their titles and sorts them. onPostExecute installs the result only if this task is still
 * the owner's currentTask, so a superseded load changes nothing.
 */
package app.presenter;

import app.collections.LongSparseMap;
import app.export.ActivityLogService;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import java.util.ArrayList;
import java.util.List;
import app.task.ValueTask;
import view.Toggleable;

public final class ListLoadTask extends ValueTask {

    public final ActLogInputListPresenter owner;

    public ListLoadTask(int i, ActLogInputListPresenter params) {
        super(i);
        this.owner = params;
    }

    @Override
    public final Object doInBackground(Object value) {
        int intValue = ((Number) value).intValue();
        ReminderHelper.getActLogModel();
        LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
        List<ActLogEntry> values = ActivityLogService.getRepository().listLoggedPage(intValue);
        // The cache refresh and title filling both happen before sorting, so the sort works on the
        // updated entries.
        ActLogCache.refreshFromCache(values);
        ActivityLogService.fillTitles(values);
        return ReminderHelper.getActLogModel().sortActivities(values);
    }

    @Override
    public final void onPostExecute(Object value) {
        List<ActLogEntry> result = (List<ActLogEntry>) value;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this, this.owner.currentTask)) {
            ActLogInputListPresenter params = this.owner;
            // The owner's pending index and task slot are cleared even for a cancelled or null
            // result.
            params.pendingIndex = -1;
            params.currentTask = null;
            if (!this.cancelled && result != null) {
                ActLogInputListPresenter params2 = this.owner;
                // The result is copied into a new ArrayList, and the state is replaced with one
                // that keeps the previous filter.
                ArrayList<ActLogEntry> items = new ArrayList<>(result);
                ScheduleItemList state = params2.state;
                params2.state = new ScheduleItemList(items, state.filter);
                Toggleable toggleable = params2.getView();
                if (toggleable != null) {
                    toggleable.toggle();
                }
            }
        }
    }
}
