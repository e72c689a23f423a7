/*
 * Loads one day's items in doInBackground and hands them back through the shared TagState. It
 * collects schedule items for the range from date to the next day and splits them with
 * ItemRegistry into primary and secondary lists. It then marks the state loaded. onPostExecute
 * later clears the registry entry at index and calls the dismiss callback, unless the task reports
 * itself done.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.presenter.DayUpdateRunnable;
import app.presenter.ReminderHelper;
import app.presenter.TagState;
import app.schedule.ActivityFilter;
import app.task.Task;
import app.util.LoadResult;
import java.util.List;
import org.joda.time.LocalDate;

public final class TasksLoadTask extends Task {
    public final TagState result;
    public final ItemRegistry view;
    public final LocalDate date;
    public final ActivityFilter store;
    public final int index;
    public final DismissListener callback;

    @Override
    public final void doInBackground() {
        ReminderHelper.getActSchModel();
        LongSparseMap range = ScheduleController.collectItemsInRange(this.date, this.date.plusDays(1));
        LoadResult loaded = ItemRegistry.loadDayItems(this.date, this.store, range);
        this.result.primaryItems = (List) loaded.primary;
        this.result.secondaryItems = (List) loaded.secondary;
        // loaded is set only after both lists are in place.
        this.result.loaded = true;
    }

    @Override
    public final void onPostExecute() {
        if (!this.done) {
            ItemRegistry.clearEntry(this.view, this.index);
            this.callback.onDismiss();
        }
    }

    public TasksLoadTask(int index, ActivityFilter store, ItemRegistry view, TagState result, DayUpdateRunnable callback, LocalDate date) {
        super();
        this.result = result;
        this.view = view;
        this.date = date;
        this.store = store;
        this.index = index;
        this.callback = callback;
    }
}
