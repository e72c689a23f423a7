/*
 * Loads the schedule entries of the current category through TagLoader and exports the list on
 * refresh. loadTags cancels any load still pending, then posts a new TagLoader for the category id
 * under an id taken from its hashCode. It keeps that loader in tagsCache so TagLoader can tell
 * whether its result is still wanted. onReload just calls loadTags, and onDestroy cancels a
 * pending load the same way.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.List;

import app.assetpack.TaskUtils;
import app.schedule.ActSchEntry;
import app.task.ValueTask;
import app.task.RepoTask;
import app.ui3.ValueListener;

public final class TagListPresenter extends ListPresenterBase<ValueListener>
{
    public static final TagListPresenterFactory FACTORY = new TagListPresenterFactory();

    /**
     * -1 while no load is pending; otherwise the id of the loader in tagsCache.
     */
    public int requestId = -1;
    public ValueTask<Integer, List<ActSchEntry>> tagsCache;

    public final void loadTags()
    {
        int i = this.state.category.id;
        int id = this.requestId;

        if(id != -1) {
            this.requestId = -1;

            // The old load is stopped before the new one is posted, so only one loader is ever
            // current. A stale loader that finishes finds it is no longer tagsCache and discards
            // its result.
            TaskUtils.getDbRepository().cancelMessages(id);

            RepoTask task = this.tagsCache;

            if((task != null)) {
                task.cancelled = true;
            }
            this.tagsCache = null;
        }

        TagLoader loader = new TagLoader(i, this);
        id = loader.hashCode();

        this.requestId = id;

        TaskUtils.getDbRepository().postNow(id, loader);

        this.tagsCache = loader;
    }

    @Override
    public final void onReload()
    {
        loadTags();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        int id = this.requestId;
        if (id != -1) {
            this.requestId = -1;
            TaskUtils.getDbRepository().cancelMessages(id);
            RepoTask task = this.tagsCache;
            if (task != null) {
                task.cancelled = true;
            }
            this.tagsCache = null;
        }
    }

    @Override
    public final void refresh()
    {
        // When filtered, a copy of the visible items is exported; otherwise the whole category
        // is.
        if(this.state.isFiltered()) {
            androidx.activity.m_2.Q().showDays(new ArrayList(this.state.filteredItems));
        }
        else {
            androidx.activity.m_2.Q().showCopy(this.state.category);
        }
    }

    public static final class TagListPresenterFactory implements kotlin.jvm.functions.Function0<Object>
    {
        @Override
        public final Object invoke()
        {
            return new TagListPresenter();
        }
    }
}
