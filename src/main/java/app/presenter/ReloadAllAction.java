/*
 * Background task that reloads all data and brings every open screen up to date. prepare() loads
 * everything; run() fills the logging model if it is empty, refreshes the data and then visits
 * each registered presenter and view holder. Each presenter, holder or view may be absent, and
 * absent ones are skipped, so this can run whatever screens are open.
 */
package app.presenter;

import app.task.RepoTask;
import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.schedule.ItemRegistry;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;
import app.ui3.CategoryView;
import app.ui3.DialogView;
import app.ui3.FilterOptionView;
import app.ui3.MenuView;
import app.ui3.SelectionView;
import app.ui3.TaskActions;
import app.ui3.TaskEditView;
import app.ui3.TaskListView;
import app.ui.ScreenNavigator;

public final class ReloadAllAction extends RepoTask {

    public ReloadAllAction() {}

    @Override
    public final void prepare() {
        // Loading happens here, before run() reads the reloaded data.
        AppStartup.loadAll();
    }

    @Override
    public final void run() {
        ReminderHelper.getLoggingModel().populateIfEmpty();
        // The dialog host reloads only when refreshData reports a change.
        boolean reworked = AppStartup.refreshData(false, false);
        if (reworked) {
            ScreenNavigator dialogHost = AppContext.getDialogHost();
            dialogHost.reload();
        }
        StatsPresenter statsPresenter = AppContext.getStatsPresenter();
        if (statsPresenter != null) {
            statsPresenter.flushPending();
        }
        DetailPresenter2 detailPresenter2 = AppContext.getDetailPresenter();
        if (detailPresenter2 != null) {
            // Rebuild the detail state
            CountCache model = detailPresenter2.state;
            EntryList modes = ModeRegistry.userModes;
            // A detail state that is enabled gets no task list; otherwise it tracks the logging
            // model's task list. The old state's enabled flag is carried into the new CountCache
            // built with 0x4.
            boolean parentActive = model.enabled;
            ItemRegistry tracker = parentActive ?
                    null : ReminderHelper.getLoggingModel().taskList;
            detailPresenter2.state = new CountCache(
                    modes, tracker, parentActive, 0x4);
            DialogView view = detailPresenter2.getView();
            if (view != null) {
                // Only the header is refreshed after the state is replaced.
                view.refreshHeader();
            }
        }
        SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
        if (schedulePresenter != null) {
            schedulePresenter.refreshView(4);
        }
        StatsPresenter2 statsPresenter2 = AppContext.getStatsPresenter2();
        if (statsPresenter2 != null) {
            statsPresenter2.refreshIfNeeded();
        }
        // The running model is cleared before the logging model schedules its refresh.
        ReminderHelper.getRunningBubModel().clear();
        ReminderHelper.getLoggingModel().scheduleRefresh();

        // Each holder below returns its view as a general type, which is cast to the interface
        // that owns the refresh method; a holder whose view is gone is skipped.
        ActivityHolder menuHolder = AppContext.getMenuHolder();
        if (menuHolder != null) {
            MenuView menuView = (MenuView)menuHolder.getView();
            if (menuView != null) {
                menuView.refreshHeader();
            }
        }
        ActivityHolder taskEditHolder = AppContext.getTaskEditHolder();
        if (taskEditHolder != null) {
            TaskEditView editView = (TaskEditView) taskEditHolder.getView();
            if (editView != null) {
                editView.refreshHeader();
            }
        }
        ActivityHolder filterHolder = AppContext.getFilterHolder();
        if (filterHolder != null) {
            FilterOptionView filterOpt = (FilterOptionView) filterHolder.getView();
            if (filterOpt != null) {
                filterOpt.refreshHeader();
            }
        }
        ActivityHolder taskListHolder = AppContext.getTaskListHolder();
        if (taskListHolder != null) {
            TaskListView taskListView = (TaskListView) taskListHolder.getView();
            if (taskListView != null) {
                // The task list redraws its views rather than only its header.
                taskListView.refreshViews();
            }
        }
        ActivityHolder selHolder = AppContext.getSelectionHolder();
        if (selHolder != null) {
            SelectionView selectionView = (SelectionView) selHolder.getView();
            if (selectionView != null) {
                // The selection view updates all its parts.
                selectionView.updateAll();
            }
        }
        ActivityHolder actionsHolder = AppContext.getTaskActionsHolder();
        if (actionsHolder != null) {
            TaskActions taskActions = (TaskActions) actionsHolder.getView();
            if (taskActions != null) {
                taskActions.refreshHeader();
            }
        }
        ActivityHolder categoryHolder = AppContext.getCategoryHolder();
        if (categoryHolder != null) {
            CategoryView categoryView = (CategoryView) categoryHolder.getView();
            if (categoryView != null) {
                categoryView.refreshHeader();
            }
        }
    }
}
