/*
 * Loads the filter list into result through a PrefetchLoader that is registered with the loader
 * registry. loader and pendingId record the load in flight, and PrefetchLoader clears both when it
 * finishes. onAttachView reloads while no filters are held; otherwise it only redraws the header.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import kotlin.Unit;
import app.function.Supplier;
import app.mvp.BasePresenter;
import app.schedule.EmptyEntry;
import app.task.AsyncLoader;
import app.task.RepoTask;
import app.ui3.ScrollView2;

import java.util.ArrayList;

/*--------------------------------------------------------------------------------------------------
 * Presenter for the filter list: loads the entries in the background and refreshes its view.
 *------------------------------------------------------------------------------------------------*/
public final class RefreshPresenter extends BasePresenter<ScrollView2, FilterListState> {
    public static final Factory FACTORY = new Factory();

    public AsyncLoader<Unit, ArrayList<EmptyEntry>> loader;
    /**
     * -1 means no load is registered.
     */
    public int pendingId = -1;
    /**
     * filters start null, so the first attach always starts a load.
     */
    public FilterListState result = new FilterListState(null);

    public static final class Factory implements Supplier<Object> {
        @Override public Object get() {
            return new RefreshPresenter();
        }
    }

    @Override public void onAttachView() {
        ArrayList<EmptyEntry> filters = result.filters;
        if (filters == null) {
            int oldId = pendingId;
            // A load still in flight is cancelled in the registry and flagged, so its onLoaded
            // discards the result.
            if (oldId != -1) {
                pendingId = -1;
                TaskUtils.getLoaderRegistry().cancel(oldId);
                RepoTask previous = loader;
                if (previous != null) previous.cancelled = true;
                loader = null;
            }
            PrefetchLoader prefetch = new PrefetchLoader(this, Unit.INSTANCE);
            // The loader's hash code is the registry key used both to register and to cancel it.
            pendingId = prefetch.hashCode();
            TaskUtils.getLoaderRegistry().register(prefetch.hashCode(), prefetch);
            loader = prefetch;
        } else {
            final ScrollView2 v = getView();
            if (v != null) v.refreshHeader();
        }
    }
}
