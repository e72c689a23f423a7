/*
 * Abstract presenter for views that edit one schedule entry, the one returned by the state's
 * getState(); every method reads or changes that entry. setMode and setRange write into the entry
 * and then ask an attached view to refresh and redraw its header. The two index callbacks mark the
 * state pending and the repository dirty. Subclasses supply isReady, which gates apply.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.schedule.BaseEntry;
import app.ui3.BaseTaskView;
import app.ui4.PlannerView;
import app.core.AppContext;

public abstract class BasePresenter<V extends BaseTaskView, S extends BaseState> extends app.mvp.BasePresenter<V, S> implements IndexListener {

    public final void checkPending() {
        if (TaskUtils.isUnpaid() && getState().getState().isPending()) {
            TaskUtils.getSnackPresenter().show();
        }
    }

    public final void openEditor() {
        androidx.activity.m_2.Q().showReminder(getState().getState());
    }

    public final void showPlaybackNotice() {
        BaseEntry s2 = getState().getState();
        PlannerView.PlannerViewDefaults.showEventSlot(androidx.activity.m_2.Q(),
                s2.getMaxIndex(),
                0,
                s2.getHour(),
                s2.getMinute(), null, 0, 0, 96);
    }

    @Override
    public final void onIndexChanged(int i) {
        // Unlike apply, this marks the change without consulting isReady.
        getState().pending = true;
        AppContext.getRepository().markDirty();
    }

    public final void reloadState() {
        BaseEntry s2 = getState().getState();
        // The second argument is the entry's order, the same field setMode writes.
        androidx.activity.m_2.Q().scrollTo(s2.getMaxIndex(), s2.order);
    }

    public final void setMode(int i) {
        // With no view attached only the entry changes and nothing is redrawn.
        getState().getState().order = i;
        BaseTaskView taskView = getView();
        if (taskView != null) {
            taskView.refresh(); // the typed text reaches the entry before refreshHeader writes the entry back
            taskView.refreshHeader();
        }
    }

    @Override
    public final void apply(int i) {
        // When isReady is false the index is ignored and neither the state nor the repository is
        // marked.
        if (isReady()) {
            getState().pending = true;
            AppContext.getRepository().markDirty();
        }
    }

    public void setRange(int hour, int minute) {
        getState().getState().setTime(hour, minute);
        BaseTaskView taskView = getView();
        if (taskView != null) {
            taskView.refresh(); // the typed text reaches the entry before refreshHeader writes the entry back
            taskView.refreshHeader();
        }
    }

    public abstract boolean isAvailable(int i);

    public abstract boolean isReady();
}
