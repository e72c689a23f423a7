/*
 * Step action that enters tutorial mode, resets miscLastPagePref and then either turns the visible
 * "MISC_VIEW" pager to page 15, or navigates there and waits for the view to appear.
 */
package app.tutorial;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.activities.MainActivityAcore;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.mvp.ActivityHolder;
import app.presenter.BaseViewPresenter;
import app.settings.AppSettings;
import androidx.activity.m_2;
import view.PagerView;

import java.util.Stack;

public final class MiscViewAction extends Lambda implements Function2 {
  public static final MiscViewAction INSTANCE = new MiscViewAction();

  public MiscViewAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    Stack stack = (Stack) param2;
    AppContext.getMainPresenter().setTutorialMode(true);
    AppSettings.miscLastPagePref.reset();
    if (activity.isFragmentVisible("MISC_VIEW")) {
      ActivityHolder holder = (BaseViewPresenter) m_2.o0().peek("TABBED_VIEW_PRES", "MISC_VIEW");
      // The presenter or its view may be absent; either case skips the page change, but the 300
      // delay is still pushed.
      if (holder != null) {
        PagerView pager = (PagerView) holder.getView();
        if (pager != null) {
          pager.setPage(15);
        }
      }

      NavHelper.pushScreens(stack, false, new DelayedStep(300L));
    } else {
      MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (mainActivity != null) {
        mainActivity.navigateTo(15);
      }

      // navigateTo(15) runs only for a MainActivity, but the hint is pushed either way; mask 766
      // leaves it without texts, button or onEnter until the "MISC_VIEW" tag check passes.
      NavHelper.pushScreens(stack, false,
        new TutorialHint(com.brariria.timeplanner.R.id.misc_button, 0, false, null, null, null, false, 0, null, new TagCheck("MISC_VIEW"), 766));
    }

    return Unit.INSTANCE;
  }
}
