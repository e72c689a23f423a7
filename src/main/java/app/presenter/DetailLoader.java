/*
 * Background task that loads the statistics for one category entry and hands them to a
 * DetailPresenter3. doInBackground fetches the stats by entry; onPostExecute first checks that
 * this loader is still the presenter's pendingLoad and clears the presenter's load bookkeeping. It
 * then stores the stats beside the unchanged category and asks the view to redraw them.
 */
package app.presenter;

import app.export.PendingEntryBatcher;
import app.schedule.CategoryEntry;
import app.schedule.CategoryStats;
import app.schedule.EntryPair;
import app.ui3.SortView;
import app.lang.StringUtils;
import app.task.ValueTask;

public final class DetailLoader extends ValueTask<CategoryEntry, CategoryStats> {
    public final DetailPresenter3 presenter;

    public DetailLoader(CategoryEntry entry, DetailPresenter3 presenter) {
        super(entry);
        this.presenter = presenter;
    }

    @Override
    public final Object doInBackground(Object entry2) {
        CategoryEntry entry = (CategoryEntry) entry2;
        ReminderHelper.getCatModel();
        return PendingEntryBatcher.getCatReporter().getTaskListById(entry);
    }

    @Override
    public final void onPostExecute(Object stats2) {
        CategoryStats stats = (CategoryStats) stats2;
        // A result from a loader that has since been replaced is dropped without touching the
        // presenter, so the newer load's key and reference stay in place.
        if (!StringUtils.isEqual(this, this.presenter.pendingLoad)) return;

        // The bookkeeping is cleared before the cancelled and null checks, so a finished load
        // never leaves its key behind even when its result is discarded.
        this.presenter.loadKey = -1;
        this.presenter.pendingLoad = null;
        if (this.cancelled) return;
        if (stats == null) return;

        EntryPair cur = this.presenter.entry;
        CategoryStats first = stats;
        CategoryEntry second = (CategoryEntry) cur.second;
        // EntryPair holds the stats first and the category second; only the stats side is
        // replaced.
        this.presenter.entry = new EntryPair(first, second);

        SortView view = this.presenter.getView();
        if (view == null) return;

        view.updateStats();
    }
}
