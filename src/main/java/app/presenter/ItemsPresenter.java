/*
 * Presents a filterable list of scheduled entries held in an ItemGroup. refresh either redraws
 * from the current group or starts an ItemsLoader for the group's count, keeping one load at a
 * time through loadKey and pendingLoad. When the load finishes, the loader replaces the group and
 * calls loadNextPage, which moves the view's selection to the lowest tracked position and redraws
 * the header. filterItems matches entries against a query, setData stores the list that is shown,
 * and onDestroy cancels a pending load.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.schedule.ActSchEntry;
import app.ui3.IndexListener;
import filter.ListFilter;
import app.task.ValueTask;
import app.task.RepoTask;
import kotlin.collections.EmptyList;
import app.mvp.BasePresenter;
import view.Loadable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemsPresenter extends BasePresenter<IndexListener, ItemGroup> implements ListFilter {
    public ItemGroup group;

    /**
     * the active loader, so it can be cancelled if a new load
     * is requested before the current one finishes.
     */
    public ValueTask<Integer, List<ActSchEntry>> pendingLoad;
    /**
     * -1 means no load is in flight; otherwise it holds the pending loader's hash code, used as
     * its message id in the repository queue.
     */
    public int loadKey;

    public static final Factory FACTORY = new Factory();

    public ItemsPresenter() {
        this.loadKey = -1;
        // Starts with count -1 and empty lists, so the first refresh only redraws the view.
        this.group = new ItemGroup(-1, EmptyList.INSTANCE, new long[0], new ArrayList<Integer>());
    }

    /**
     * Loads the items from the database, or only updates the view when there is nothing to load.
     * Cancels any previous pending load before starting a new one.
     */
    @Override
    public final void refresh() {
        ItemGroup current = this.group;
        int count = current.count;

        // A count of -1 skips loading and goes straight to the view update.
        if (count == -1) {
            loadNextPage();
            return;
        }

        // Cancel previous pending load
        int key = this.loadKey;
        // Removing the message stops a load that has not run yet; the flag makes one already
        // running drop its result in ItemsLoader.onPostExecute.
        if (key != -1) {
            this.loadKey = -1;
            TaskUtils.getDbRepository().cancelMessages(key);
            RepoTask cur = this.pendingLoad;
            if (cur != null) cur.cancelled = true;
            this.pendingLoad = null;
        }

        // The group's count is passed as the page to load.
        ItemsLoader le = new ItemsLoader(count, this);
        this.loadKey = le.hashCode();
        TaskUtils.getDbRepository().postNow(le.hashCode(), le);
        this.pendingLoad = le;
    }

    /**
     * Filter items by a query string.
     */
    @Override
    public final List<ActSchEntry> filterItems(String query) {
        Iterable<ActSchEntry> source = this.group.originals;
        List<ActSchEntry> result;
        boolean empty = query.length() == 0;

        if (empty) {
            // An empty query returns the group's original list itself, not a copy.
            result = (List<ActSchEntry>) source;
        } else {
            ArrayList<ActSchEntry> filtered = new ArrayList<ActSchEntry>();
            Iterator iter = source.iterator();
            for (; iter.hasNext(); ) {
                ActSchEntry item = (ActSchEntry) iter.next();
                ActSchEntry obj = item;
                // Matching is left to ActSchEntry.matches, with false as its first argument.
                if (item.matches(false, query)) {
                    filtered.add(obj);
                }
            }
            result = filtered;
        }
        return result;
    }

    /**
     * Shows the lowest selected position, then refreshes the view.
     */
    public final void loadNextPage() {
        ItemGroup current = this.group;
        boolean positionsEmpty = current.positions.isEmpty();
        if (!positionsEmpty) {
            IndexListener view = this.getView();
            if (view != null) {
                Iterator<Integer> iter = current.positions.iterator();
                Integer minPos = null;
                if (iter.hasNext()) {
                    Integer best = iter.next();
                    while (iter.hasNext()) {
                        Integer next = iter.next();
                        // Keeps the smaller value: for positions [4, 1, 3] the view is moved to 1.
                        boolean bigger = best.compareTo(next) > 0;
                        if (bigger) best = next;
                    }
                    minPos = best;
                }
                view.setSelection(minPos != null ? minPos : 0);
            }
        }

        // The header is redrawn whether or not a selection was made.
        Loadable view2 = this.getView();
        if (view2 != null) {
            view2.refreshHeader();
        }
    }

    /**
     * {@inheritDoc}
     * Cancels any pending database load.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        int key = this.loadKey;
        // Cancels a load still in flight so that no result reaches the presenter after it is
        // destroyed.
        if (key != -1) {
            this.loadKey = -1;
            TaskUtils.getDbRepository().cancelMessages(key);
            RepoTask cur = this.pendingLoad;
            if (cur != null) cur.cancelled = true;
            this.pendingLoad = null;
        }
    }

    /**
     * Set new loaded data.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void setData(Object data) {
        // Non-list data, including null, is ignored.
        List<ActSchEntry> items = (data instanceof List) ? (List<ActSchEntry>) data : null;
        if (items == null) return;

        ItemGroup current = this.group;
        current.visible = items;

        Loadable view = this.getView();
        if (view != null) {
            view.refreshHeader();
        }
    }

    /**
     * Factory for creating ItemsPresenter instances.
     */
    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            Object instance = new ItemsPresenter();
            Object result = instance;
            return result;
        }
    }
}
