package app.presenter;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.ui3.ProgressListener;

import java.util.ArrayList;

/**
 * ACT_LOG_INPUT_LIST_PRES: the logged acts of one category in the drawer beside the act-log form.
 * The form adds and updates entries in state directly; notifyDataChanged loads the list afresh.
 */
public final class ActLogInputListPresenter extends FilterableList<ProgressListener> {

    public static final Factory FACTORY = new Factory();

    /** -1 while no load runs; otherwise the repository key of currentTask. */
    public int pendingIndex = -1;
    public ListLoadTask currentTask;

    /** Loads the logged acts of state.filter; only the latest load may set the list. */
    public final void notifyDataChanged() {
        cancelLoad();
        final ListLoadTask task = new ListLoadTask(state.filter.id, this);
        pendingIndex = task.hashCode();
        TaskUtils.getDbRepository().postNow(pendingIndex, task);
        currentTask = task;
    }

    public final void cancelLoad() {
        if (pendingIndex != -1) {
            TaskUtils.getDbRepository().cancelMessages(pendingIndex);
            pendingIndex = -1;
            if (currentTask != null) {
                currentTask.cancelled = true;
            }
            currentTask = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelLoad();
    }

    /** Exports the shown entries; a copy is passed, as CategoryListPresenter does. */
    @Override
    public final void refresh() {
        m_2.Q().showDayList(new ArrayList<>(state.visibleItems));
    }

    public static final class Factory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new ActLogInputListPresenter();
        }
    }
}
