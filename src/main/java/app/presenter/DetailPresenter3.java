/*
 * Shows one category's details with its statistics, which DetailLoader loads in the background.
 * entry pairs the latest stats with the category, while loadKey and pendingLoad together mark the
 * single load in flight. Each new load, and onDestroy, first cancels the previous one by removing
 * its posted message from the repository queue and by flagging the loader as cancelled.
 * DetailLoader clears the same two fields when it finishes, so they must be set and cleared
 * together. onSaveClicked saves or toggles the category and then redraws its reminders.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.schedule.CategoryEntry;
import app.schedule.CategoryStats;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryPair;
import app.ui3.SortView;
import app.task.ValueTask;
import app.task.RepoTask;
import app.mvp.BasePresenter;

public final class DetailPresenter3 extends BasePresenter<SortView, EntryPair> {
    /**
     * Stats on the first side (null until a load finishes), category on the second.
     */
    public EntryPair entry;
    /**
     * -1 means no load is in flight; otherwise it holds the hash code used as the pending loader's
     * message id.
     */
    public int loadKey = -1;
    public ValueTask<CategoryEntry, CategoryStats> pendingLoad;

    public static final Factory FACTORY = new Factory();

    public DetailPresenter3() {
        // Starts on the root category with no stats.
        this.entry = new EntryPair(null, CategoryEntry.ROOT);
    }

    public final void onSaveClicked() {
        EntryPair current = this.entry;
        CategoryEntry category = (CategoryEntry) current.second;
        DailyTimeEntry parent = category.parent;

        boolean handled = false;
        // An entry with a parent has the parent's active state toggled instead of being saved
        // itself.
        if (parent != null) {
            ReminderHelper.toggleActive(parent);
            handled = true;
        }

        if (!handled) {
            ReminderHelper.saveEntity(category);
        }

        SortView view = getView();
        if (view == null) return;

        view.updateRemOfCat();
    }

    public final void reloadDetail() {
        CategoryEntry category = (CategoryEntry) this.entry.second;
        int key = this.loadKey;
        // Cancels two ways: removing the message stops a load that has not run yet, and the flag
        // makes a load already running discard its result in onPostExecute.
        if (key != -1) {
            this.loadKey = -1;
            TaskUtils.getDbRepository().cancelMessages(key);
            RepoTask loader = this.pendingLoad;
            if (loader != null) {
                loader.cancelled = true;
            }
            this.pendingLoad = null;
        }

        DetailLoader loader = new DetailLoader(category, this);
        // The loader's hash code doubles as its queue message id, so the same value is stored here
        // to cancel it later.
        this.loadKey = loader.hashCode();
        TaskUtils.getDbRepository().postNow(loader.hashCode(), loader);
        // Set after posting; DetailLoader compares itself with this field to decide whether its
        // result is still wanted.
        this.pendingLoad = loader;
    }

    @Override
    public final void refresh() {
        CategoryEntry category = (CategoryEntry) this.entry.second;
        int key = this.loadKey;
        if (key != -1) {
            this.loadKey = -1;
            TaskUtils.getDbRepository().cancelMessages(key);
            RepoTask loader = this.pendingLoad;
            if (loader != null) {
                loader.cancelled = true;
            }
            this.pendingLoad = null;
        }

        DetailLoader loader = new DetailLoader(category, this);
        this.loadKey = loader.hashCode();
        TaskUtils.getDbRepository().postNow(loader.hashCode(), loader);
        this.pendingLoad = loader;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancels a load still in flight so that no result arrives after the presenter is
        // destroyed.
        int key = this.loadKey;
        if (key != -1) {
            this.loadKey = -1;
            TaskUtils.getDbRepository().cancelMessages(key);
            RepoTask loader = this.pendingLoad;
            if (loader != null) {
                loader.cancelled = true;
            }
            this.pendingLoad = null;
        }
    }

    // ---------------------------------------------------------------
    // Factory
    // ---------------------------------------------------------------

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            Object instance = new DetailPresenter3();
            Object result = instance;
            return result;
        }
    }

    /** True while a view is attached. */
    public final boolean isShown() {
        return getView() != null;
    }
}
