package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.mvp.BasePresenter;
import app.planner.util.PlannerUtils;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.ModeRegistry;
import app.schedule.PendingItem;
import app.schedule.SingleEntryItem;
import app.settings.SettingsKeys;
import app.ui3.CategoryView;
import app.ui4.PlannerView;
import kotlin.Unit;
import view.Loadable;

/**
 * Every handler reads state.entry.entry, so the state passed to setState must carry data
 * before any callback runs.
 */
public final class DownloadPresenter extends BasePresenter<CategoryView, DownloadState> implements IndexListener {
    public static final DownloadPresenterFactory FACTORY = new DownloadPresenterFactory();
    public DownloadState state = new DownloadState(null, false, 0L, 15);

    public static final class DownloadPresenterFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new DownloadPresenter();
        }
    }

    @Override
    public final void onIndexChanged(int i) {
        // Drop any timer for the pending item before marking the state changed and refreshing the
        // main view.
        PlannerUtils.removeTimer(this.state.entry.entry);
        this.state.completed = true;
        TaskUtils.getMainViewPresenter().refresh();
    }

    @Override
    public final void onPause() {
        boolean z;
        CategoryView categoryView;
        PendingItem pendingItem = this.state.entry.entry;
        // Only reminderMode -1 highlights the view on pause, and only once the item is done.
        if (pendingItem.reminderMode == -1) {
            z = true;
        } else {
            z = false;
        }
        if (z && pendingItem.isDone && (categoryView = getView()) != null) {
            categoryView.setKeepScreenOn(true);
        }
    }

    public final void refreshState() {
        // Reload the item by id; if it is no longer found, the state and the view are left as they
        // were.
        SingleEntryItem item = (SingleEntryItem) ReminderHelper.getLoggingModel().findById(this.state.entry.entry.id);
        if (item != null) {
            this.state = DownloadState.copyWith(this.state, item);
            CategoryView categoryView = getView();
            if (categoryView != null) {
                categoryView.onDataRefresh();
            }
        }
    }

    /**
     * Only mode -2 uses a timeout, mode -1 clears snoozeMillis, and every other mode leaves it
     * unchanged.
     */
    public final void applyDefaultTimeout() {
        DownloadState downloadState = this.state;
        PendingItem pendingItem = downloadState.entry.entry;
        int i = pendingItem.reminderMode;
        if (i != -2) {
            if (i == -1) {
                pendingItem.snoozeMillis = 0L;
                return;
            }
            return;
        }
        long j = downloadState.time;
        // A positive chosen timeout overrides the item's value; otherwise the resolved value is
        // copied back so state and item agree.
        if (j <= 0) {
            // no timeout chosen yet: fall back to the item's value or the default timer minutes
            if (pendingItem.snoozeMillis <= 0) {
                // For example, a timerTime of 5 minutes gives 300000 ms.
                pendingItem.snoozeMillis = ((Number) SettingsKeys.timerTime.getValue()).longValue() * 60000;
            }
            this.state.time = pendingItem.snoozeMillis;
        } else {
            pendingItem.snoozeMillis = j;
        }
    }

    @Override
    public final void apply(int i) {
        CategoryView categoryView = getView();
        if (categoryView != null) {
            categoryView.hideKeyboard();
            // The typed title and time are stored before the form closes, as saveDraft does.
            categoryView.refresh();
            // Completed before the form closes, so its back check lets it go without asking.
            this.state.completed = true;
            categoryView.finish();
        }
        this.state.completed = true;
        TaskUtils.getMainViewPresenter().refresh();
    }

    public final void sendCancelRequest(boolean z) {
        CategoryView categoryView = getView();
        if (categoryView != null) {
            categoryView.hideKeyboard();
        }
        // The mode list id depends on whether the category is custom.
        PlannerView.PlannerViewDefaults.showTaskList(m_2.Q(), 11, this.state.getCategory().id, this.state.getCategory().isActive() ? ModeRegistry.userModes.entries : ModeRegistry.systemModes.entries, z, 16);
    }

    /**
     * A category with a parent toggles the parent instead of saving itself; unit is set only to
     * record that this branch ran.
     */
    public final void finishWithResult() {
        CategoryEntry category = this.state.getCategory();
        DailyTimeEntry dailyTimeEntry = category.parent;
        Unit unit = null;
        if (dailyTimeEntry != null) {
            ReminderHelper.toggleActive(dailyTimeEntry);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            ReminderHelper.saveEntity(category);
        }
        CategoryView categoryView = getView();
        if (categoryView != null) {
            categoryView.finish();
        }
    }

    @Override
    public final void onDestroy() {
        CategoryView categoryView = getView();
        if (categoryView != null) {
            categoryView.setKeepScreenOn(false);
        }
        super.onDestroy();
    }

    public final void setState(DownloadState downloadState) {
        this.state = downloadState;
        // Work out the timeout again on every state change so snoozeMillis matches the new item
        // before the header redraws.
        applyDefaultTimeout();
        Loadable loadable = (CategoryView) getView();
        if (loadable != null) {
            loadable.refreshHeader();
        }
    }

    /** The category field opens the category picker. */
    public final void onCategoryClick(boolean z) {
        sendCancelRequest(z);
    }

    /** Takes the toggled model timer as the state, as a tap on the form's bubble does. */
    public final void refresh(SingleEntryItem timer) {
        setState(DownloadState.copyWith(this.state, timer));
    }

    /** Attaches the timer form as this presenter's view (see attachView). */
    public final void setView(CategoryView view) {
        attachView(view);
    }

    /** Without the full version the edit is only committed to the state; the form stays open. */
    public final void saveDraft(int i) {
        CategoryView categoryView = getView();
        if (categoryView != null) {
            categoryView.hideKeyboard();
            categoryView.refresh();
        }
    }

    /** The category reminder switch (see finishWithResult). */
    public final void onCategorySwitch() {
        finishWithResult();
    }

    /** The timer mode changed: its timeout is worked out again (see applyDefaultTimeout). */
    public final void onTypeChanged() {
        applyDefaultTimeout();
    }
}
