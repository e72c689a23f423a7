/*
 * Background loader for TaskEditPresenter. doLoad finds the ids linked to an entity, takes cached
 * blocks from SlotScheduler, fetches the rest from the schedule repository in one call and sorts
 * the result. onLoaded applies the list only while this loader is still the owner's pending load.
 */
package app.presenter;

import app.collections.LongSparseMap;
import app.core.AppContext;
import app.export.ScheduleController;
import app.schedule.ActSchEntry;
import app.schedule.IdMultiMap;
import app.schedule.SlotScheduler;
import app.task.AsyncLoader;
import app.ui3.TaskEditView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/*--------------------------------------------------------------------------------------------------
 * Loads the entries for an id: cached entries are taken first, the missing ones are fetched.
 *-------------------------------------------------------------------------------------------------*/
public final class ListLoader extends AsyncLoader<Long, ArrayList<ActSchEntry>> {
    public final TaskEditPresenter owner;

    public ListLoader(final TaskEditPresenter owner, final long loadId) {
        super(loadId);
        this.owner = owner;
    }

    @Override public ArrayList<ActSchEntry> doLoad(final Long entityId) {
        ReminderHelper.getActSchModel();
        final ArrayList<Long> ids = IdMultiMap.findKeys(entityId);

        // A LinkedHashSet keeps request order and drops duplicate ids, so each missing id is
        // fetched once.
        final LinkedHashSet<Long> missing = new LinkedHashSet<>();
        final ArrayList<ActSchEntry> result = new ArrayList<>(ids.size());
        final LongSparseMap<ActSchEntry> blocks = SlotScheduler.allBlocks();

        // Example: ids [4, 7, 9] with only 7 cached give result [7] and missing {4, 9}.
        for (Long id : ids) {
            final ActSchEntry cached = blocks.get(id);
            if (cached != null) result.add(cached);
            else missing.add(id);
        }

        if (!missing.isEmpty()) {
            // Fetched entries are appended after the cached ones, so the sort below restores one
            // order.
            result.addAll(ScheduleController.getScheduleRepository().getScheduledByIds(missing));
        }

        ScheduleController.sortItems(result);
        return result;
    }

    @Override public void onLoaded(final ArrayList<ActSchEntry> items) {
        // A stale loader's result is ignored. A current one clears the pending id and load even
        // when cancelled, so a new load can start.
        if (AppContext.equalsSafe(this, owner.pendingLoad)) {
            owner.pendingId = -1;
            owner.pendingLoad = null;

            if (!cancelled && items != null) {
                TaskEditPresenter p = owner;
                SelectionState s = p.state;
                // Sizes are computed from the new list before it is installed; the view is then
                // notified and redrawn.
                s.sizes = AppContext.computeSizes(items);
                s.items = items;

                TaskEditView view = p.getView();
                if (view != null) view.notifyChanged();
                view = p.getView();
                if (view != null) view.refreshDisplay();
            }
        }
    }
}
