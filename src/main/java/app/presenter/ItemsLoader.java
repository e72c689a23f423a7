/*
 * Background task that loads one page of scheduled entries for an ItemsPresenter and works out
 * where the presenter's tracked ids sit in that page. doInBackground lists the page, swaps in
 * cached entries and sorts them for display. onPostExecute drops a stale or cancelled result;
 * otherwise it builds a new ItemGroup with the loaded items, the same ids and their positions, and
 * has the presenter show it.
 */
package app.presenter;

import app.collections.LongSparseMap;
import app.export.ScheduleController;
import app.schedule.ActSchEntry;
import app.schedule.SlotScheduler;
import app.core.AppContext;
import app.lang.StringUtils;
import app.collections.ArrayUtils;
import app.task.ValueTask;
import java.util.ArrayList;
import java.util.List;

public final class ItemsLoader extends ValueTask<Integer, List<ActSchEntry>> {
    public final ItemsPresenter presenter;

    public ItemsLoader(int key, ItemsPresenter presenter) {
        super(key);
        this.presenter = presenter;
    }

    @Override
    public final List<ActSchEntry> doInBackground(Object key) {
        int page = ((Number) key).intValue();

        ReminderHelper.getActSchModel();

        LongSparseMap<ActSchEntry> map = SlotScheduler.activeBlocks;
        List<ActSchEntry> items = SlotScheduler.replaceWithCached(
                ScheduleController.getScheduleRepository().listScheduledPage(page));

        return ReminderHelper.getActSchModel().sortForDisplay(items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onPostExecute(Object result) {
        List<ActSchEntry> items = (List<ActSchEntry>) result;
        // Only the presenter's current loader may apply its result; an older one returns before
        // touching the presenter's fields.
        if (!StringUtils.isEqual(this, this.presenter.pendingLoad)) {
            return;
        }

        // Cleared before the cancelled check, so a cancelled load still frees the presenter's load
        // slot.
        this.presenter.loadKey = -1;
        this.presenter.pendingLoad = null;
        if (this.cancelled) return;
        if (items == null) {
            return;
        }

        ItemGroup group = this.presenter.group;
        long[] ids = group.idArray;
        // positions[i] holds the index of idArray[i] in the loaded list, as found by
        // AppContext.findIndex.
        int[] positions = new int[ids.length];

        int index = 0;
        while (index < ids.length) {
            long targetId = this.presenter.group.idArray[index];
            List<ActSchEntry> list = items;
            int pos = AppContext.findIndex(targetId, list);
            positions[index] = pos;
            index++;
        }

        ArrayList<Integer> positionList = ArrayUtils.toBoxedList(positions);

        // The new group's first argument is -1, the same value the presenter's starting group
        // uses.
        ItemGroup newGroup = new ItemGroup(-1, items, ids, positionList);
        this.presenter.group = newGroup;
        // Applies the selection and redraws the header for the new group.
        this.presenter.loadNextPage();
    }
}
