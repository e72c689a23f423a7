/*
 * Step action that puts the main presenter in tutorial mode, resets controlLastPagePref and
 * clickOnCatPref, and then pushes the next tutorial steps depending on whether the "CONTROL_VIEW"
 * fragment is already visible.
 */
package app.tutorial;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.activities.MainActivityAcore;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.presenter.BaseViewPresenter;
import app.settings.AppSettings;
import androidx.activity.m_2;

import java.util.Stack;

public final class ControlViewAction extends Lambda implements Function2 {
  public static final ControlViewAction INSTANCE = new ControlViewAction();

  public ControlViewAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    Stack stack = (Stack) param2;
    AppContext.getMainPresenter().setTutorialMode(true);
    AppSettings.controlLastPagePref.reset();
    AppSettings.clickOnCatPref.reset();
    if (activity.isFragmentVisible("CONTROL_VIEW")) {
      BaseViewPresenter p = (BaseViewPresenter) m_2.o0().peek("TABBED_VIEW_PRES", "CONTROL_VIEW");
      if (p != null) {
        p.recreateView();
      }

      // Already on the view: its presenter, if one is registered, rebuilds the view, and only a
      // 300 delay is pushed.
      NavHelper.pushScreens(stack, false, new DelayedStep(300L));
    } else {
      MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (mainActivity != null) {
        mainActivity.navigateTo(13);
      }

      // Otherwise a bare spotlight on control_button (mask 766: no texts, icon, button or onEnter,
      // addNav true) waits until the tag check for "CONTROL_VIEW" passes; navigateTo(13) runs only
      // for a MainActivity.
      NavHelper.pushScreens(stack, false,
        new TutorialHint(com.brariria.timeplanner.R.id.control_button, 0, false, null, null, null, false, 0, null, new TagCheck("CONTROL_VIEW"), 766));
    }

    return Unit.INSTANCE;
  }
}
