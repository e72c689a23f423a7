/*
 * Connects the floating action menu of MainActivity to the app's actions. It registers itself for
 * button clicks and for expand and collapse changes. onFabClick picks an action from the button
 * id, the current screen name and whether a schedule presenter is present. When no modes are
 * registered, most buttons instead hand the click to the main presenter. Expanding the menu hides
 * the keyboard and the snack; collapseMenu closes the menu depending on navigator and page state.
 */
package app.ui;

import android.view.View;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.fam.FloatingActionsMenu;

import app.assetpack.TaskUtils;
import app.fab.FabClickListener;
import app.fab.FamStateChangeListener;
import app.presenter.BaseViewPresenter;
import app.presenter.OpenReminderTask;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.presenter.TagDialogs;
import app.planner.util.PlannerUtils;
import app.tutorial.NavHelper;
import app.schedule.ActivityFilter;
import app.schedule.ModeRegistry;
import app.schedule.SearchFilter;
import app.settings.DateCache;
import app.core.AppContext;
import app.lang.StringUtils;
import org.joda.time.LocalMillis;

public final class FloatingMenuController implements FabClickListener, FamStateChangeListener {

  public final MainActivity activity;

  public final FloatingActionsMenu menu;

  /**
   * Supplies the current screen name that onFabClick compares against fixed screen names.
   */
  public final ScreenNavigator pagePresenter;

  public FloatingMenuController(
    final MainActivity activity_,
    final FloatingActionsMenu menu_,
    final ScreenNavigator pagePresenter_) {
    activity = activity_;
    menu = menu_;
    pagePresenter = pagePresenter_;

    // After these two calls, every button click and state change of the menu comes back to this
    // object.
    menu.setFabClickListener(this);
    menu.setFamStateChangeListener(this);

    // A long press expands the menu; a plain click on the expand button arrives at onFabClick as
    // fab_expand_menu_button.
    menu.setExpandOnLongClick(true);
  }

  @Override
  public void onFabClick(final int id) {
    // Stays false only on the main presenter branch. Only then can the schedule screen check at
    // the end expand the menu.
    boolean handled = false;
    final String currScreen = pagePresenter.getCurrentScreen();
    // With no modes registered, every button except category, reminder, tag and filter goes to
    // handleMenuAction. The statistics screen and the filtered schedule list are exempt from this.
    // For example, fab_note with a mode count of 0 on any other screen never reaches the switch.
    if (ModeRegistry.modeCount() == 0
        && (id != R.id.fab_cat)
        && (id != R.id.fab_reminder)
        && (id != R.id.fab_tag)
        && (id != R.id.fab_filter)
        && (!StringUtils.isEqual(currScreen, "STAT_TABBED_VIEW"))
        && (!StringUtils.isEqual(currScreen, "FILTER_SCHED_LIST_VIEW"))) {
      AppContext.getMainPresenter().handleMenuAction();
    } else {
      switch (id) {
        case R.id.fab_note:
          // With a schedule presenter present, its static handlers act on the schedule; without
          // one, the generic creation path for the current screen is used. The same split repeats
          // for the reminder, activity and log buttons.
          final SchedulePresenter singlePresenter = AppContext.getSchedulePresenter();
          if (singlePresenter != null) {
            SchedulePresenter.openNewEvent();
          } else {
            ReminderHelper.openNewNote(AppContext.getCurrentScreenName(), null, null, null, 14);
          }
          break;
        case R.id.fab_reminder:
          final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
          if (schedulePresenter != null) {
            // The reminder takes the schedule's start time and offset. Without a schedule, it uses
            // today's date and -1 as the offset and carries the current screen name instead.
            final long scheduleTime = SchedulePresenter.getStartMillis();
            final int offset = SchedulePresenter.getOffsetMinutes();
            androidx.activity.m_2.n0().setListener(new OpenReminderTask(offset, scheduleTime, null));
          } else {
            final String currentScreen = AppContext.getCurrentScreenName();
            final long time = LocalMillis.of(DateCache.getToday());
            androidx.activity.m_2.n0().setListener(new OpenReminderTask(-1, time, currentScreen));
          }
          break;
        case R.id.fab_cat:
          PlannerUtils.openCategoryForm(AppContext.getCurrentScreenName(), 2);
          break;
        case R.id.fab_tag:
          TagDialogs.showTagInput(AppContext.getCurrentScreenName());
          break;
        case R.id.fab_act_sch:
          final SchedulePresenter activityPresenter = AppContext.getSchedulePresenter();
          if (activityPresenter != null) {
            SchedulePresenter.addActivityRecord(false);
          } else {
            NavHelper.openNewTaskSimple(AppContext.getCurrentScreenName(), null, 6);
          }
          break;
        case R.id.fab_act_log:
          final SchedulePresenter statePresenter = AppContext.getSchedulePresenter();
          if (statePresenter != null) {
            SchedulePresenter.scheduleReminder(true);
          } else {
            PlannerUtils.addEventLog(AppContext.getCurrentScreenName(), null, 14);
          }
          break;
        case R.id.fab_expand_menu_button:
          // The expand button opens the drawer's parameters of the statistics page shown, and the activity filter
          // on the filtered schedule list. Everywhere else it opens new task input.
          if (StringUtils.isEqual(currScreen, "STAT_TABBED_VIEW")) {
            // Nothing happens when no tab presenter is returned.
            final BaseViewPresenter tabPresenter = androidx.activity.m_2.z0();
            if (tabPresenter != null) {
              AppContext.getMainPresenter().setStatus(tabPresenter.getTabIndex());
            }
          } else if (StringUtils.isEqual(currScreen, "FILTER_SCHED_LIST_VIEW")) {
            final SchedulePresenter filterPresenter = AppContext.getSchedulePresenter();
            if (filterPresenter != null) {
              filterPresenter.openFilterDialog(1, new ActivityFilter("//scheduled_activities/ "));
            }
          } else {
            NavHelper.openNewTaskInput(AppContext.getCurrentScreenName(), null, null, null, null);
          }
          break;
        case R.id.fab_filter:
          // The filter button needs the billing check to pass, just as kind 0 in ClickDispatcher2
          // does.
          if (!TaskUtils.verifyBilling()) {
            TaskUtils.getSnackPresenter().show();
          } else {
            AppContext.openSearchFilter(new SearchFilter("", ""), 0, 1);
          }
          break;
        case R.id.fab_timer:
          PlannerUtils.startNewTimer(AppContext.getCurrentScreenName());
          break;
        // Unknown ids fall through here but are still marked as handled.
        default:
          break;
      }
      handled = true;
    }
    // This runs only after handleMenuAction and only on the schedule activity screen, so the menu
    // opens to show the buttons that were deferred.
    if (!handled && StringUtils.isEqual(currScreen, "SCHEDULE_ACT_SCH_VIEW")) {
      menu.setExpanded(true);
    }
  }

  @Override
  public void onFamStateChange(final boolean expanded) {
    // Only expanding acts here; collapsing does nothing.
    if (expanded) {
      final View focus = activity.getCurrentFocus();
      if (focus != null) {
        activity.hideKeyboard(focus);
      }
      TaskUtils.getSnackPresenter().hide();
    }
  }

  public void collapseMenu() {
    // The menu closes unless the navigator is at its top level while the start page is not shown.
    // For example, at top and on the start page it closes; at top on another page it stays open.
    if (!AppContext.getNavigator().isAtTop() || activity.isOnStartPage()) {
      menu.setExpanded(false);
    }
  }
}
