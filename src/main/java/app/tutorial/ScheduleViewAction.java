/*
 * Step action that enters tutorial mode, resets the schedule last-page and filter prefs, and then
 * either adjusts the existing schedule presenter or navigates to the schedule screen and waits for
 * it. The local shown records which branch ran: Unit when a presenter existed, null when the
 * fallback must run.
 */
package app.tutorial;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.activities.MainActivityAcore;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.prefs.PrefItem;
import app.presenter.SchedulePresenter;
import app.schedule.ActivityFilter;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import view.PagerView;

import java.util.Stack;

public final class ScheduleViewAction extends Lambda implements Function2 {
  public static final ScheduleViewAction INSTANCE = new ScheduleViewAction();

  public ScheduleViewAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    Stack stack = (Stack) param2;
    AppContext.getMainPresenter().setTutorialMode(true);
    AppSettings.scheduleLastPagePref.reset();
    PrefItem filterPref = SettingsKeys.schedFilter;
    filterPref.reset();
    SchedulePresenter presenter = AppContext.getSchedulePresenter();
    Object shown;
    if (presenter != null) {
      PagerView pager = presenter.getView();
      // Page 20 is set only when the presenter has a PagerView; the filter and the 300 delay apply
      // either way.
      if (pager != null) {
        pager.setPage(20);
      }

      // The new ActivityFilter is built from schedFilter's defaultValue, read directly rather than
      // through get().
      presenter.applyFilter(
        new ActivityFilter((String) filterPref.defaultValue));
      NavHelper.pushScreens(stack, false, new DelayedStep(300L));
      shown = Unit.INSTANCE;
    } else {
      shown = null;
    }

    if (shown == null) {
      MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (mainActivity != null) {
        mainActivity.navigateTo(20);
      }

      // Mask 766 gives a bare spotlight on schedule_button that stays until the tag check for
      // "SCHEDULE_ACT_SCH_VIEW" passes; navigateTo(20) runs only when the activity is a
      // MainActivity.
      NavHelper.pushScreens(stack, false,
        new TutorialHint(com.brariria.timeplanner.R.id.schedule_button, 0, false, null, null, null, false, 0, null, new TagCheck("SCHEDULE_ACT_SCH_VIEW"), 766));
    }

    return Unit.INSTANCE;
  }
}
