/*
 * Runs the filter repository load in the background and hands the result to its RefreshPresenter
 * only while it is still that presenter's current loader.
 */
package app.presenter;

import kotlin.Unit;
import app.export.FilterRepoAccess;
import app.core.AppContext;
import app.schedule.EmptyEntry;
import app.task.AsyncLoader;
import app.ui3.ScrollView2;

import java.util.ArrayList;

/*--------------------------------------------------------------------------------------------------
 * Loads the filter entries for RefreshPresenter.
 *-------------------------------------------------------------------------------------------------*/
public final class PrefetchLoader extends AsyncLoader<Unit, ArrayList<EmptyEntry>> {
    public final RefreshPresenter owner;

    public PrefetchLoader(final RefreshPresenter owner, final Unit input) {
        super(input);
        this.owner = owner;
    }

    @Override public ArrayList<EmptyEntry> doLoad(final Unit key) {
        ReminderHelper.getFilterModel();
        return FilterRepoAccess.getRepository().load();
    }

    @Override public void onLoaded(final ArrayList<EmptyEntry> filters) {
        // Results from a loader that has since been replaced are dropped.
        if (AppContext.equalsSafe(this, owner.loader)) {
            owner.pendingId = -1;
            owner.loader = null;
            // A cancelled or null result still clears the owner's pending id and loader but leaves
            // its result unchanged.
            if (!cancelled && filters != null) {
                RefreshPresenter p = owner;
                // A new state with non-null filters makes the next onAttachView redraw instead of
                // reloading.
                p.result = new FilterListState(filters);
                ScrollView2 v = p.getView();
                if (v != null) v.refreshHeader();
            }
        }
    }
}
