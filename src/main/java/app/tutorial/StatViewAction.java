/*
 * Step action that enters tutorial mode, resets the logging and statistics prefs, and then either
 * rebuilds the visible "STAT_TABBED_VIEW" or navigates there and waits for it.
 */
package app.tutorial;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.activities.MainActivityAcore;

import app.presenter.PrefsBackup;
import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;
import app.prefs.PrefItem;
import app.presenter.BaseViewPresenter;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import androidx.activity.m_2;

import java.util.Stack;

public final class StatViewAction extends Lambda implements Function2 {
  public static final StatViewAction INSTANCE = new StatViewAction();

  public StatViewAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    Stack stack = (Stack) param2;
    AppContext.getMainPresenter().setTutorialMode(true);
    // Restore the logging module prefs to their defaults and report the change
    if (!StringUtils.areEqual(SettingsKeys.loggingModule.get(),
      SettingsKeys.loggingModule.defaultValue)) {
      SettingsKeys.loggingModule.reset();
      AppContext.getPrefs();
      // The key is reported only when the stored value differed from the default, so an unchanged
      // pref sends no notification.
      PrefsBackup.notifyPrefChanged(SettingsKeys.loggingModule.key);
    }

    // actLoggingModule goes through the same compare, reset and notify sequence.
    PrefItem.BoolPref actLoggingPref = SettingsKeys.actLoggingModule;
    if (!StringUtils.areEqual(actLoggingPref.get(),
      actLoggingPref.defaultValue)) {
      actLoggingPref.reset();
      AppContext.getPrefs();
      PrefsBackup.notifyPrefChanged(actLoggingPref.key);
    }

    // These resets run unconditionally and send no change notification.
    SettingsKeys.statMeasureMerged.reset();
    SettingsKeys.statTags.reset();
    SettingsKeys.statUnit.reset();
    SettingsKeys.statCatId.reset();
    AppSettings.statLastPagePref.reset();
    if (activity.isFragmentVisible("STAT_TABBED_VIEW")) {
      BaseViewPresenter presenter = m_2.z0();
      // When m_2.z0() returns null, only the 300 delay is pushed.
      if (presenter != null) {
        presenter.recreateView();
      }

      NavHelper.pushScreens(stack, false, new DelayedStep(300L));
    } else {
      MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (mainActivity != null) {
        mainActivity.navigateTo(24);
      }

      // Mask 766 gives a bare spotlight on stat_button, kept until the "STAT_TABBED_VIEW" tag
      // check passes; navigateTo(24) runs only for a MainActivity.
      NavHelper.pushScreens(stack, false,
        new TutorialHint(com.brariria.timeplanner.R.id.stat_button, 0, false, null, null, null, false, 0, null, new TagCheck("STAT_TABBED_VIEW"), 766));
    }

    return Unit.INSTANCE;
  }
}
