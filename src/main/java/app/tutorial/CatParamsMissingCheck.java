/*
 * Condition that is true when the current view tag is not "CAT_PARAMS_VIEW", and in that case
 * first pushes steps that lead back to that view.
 */
package app.tutorial;

import android.content.Context;

import com.galberen.androidcore.activities.MainActivityAcore;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

import java.util.Stack;

public final class CatParamsMissingCheck extends Lambda implements TriFunction {
  public static final CatParamsMissingCheck INSTANCE = new CatParamsMissingCheck();

  public CatParamsMissingCheck() {
    super(3);
  }

  @Override
  public Object test(Object param1, Object param2, Object param3) {
    Context context = (MainActivityAcore) param2;
    Stack stack = (Stack) param3;
    boolean res = StringUtils.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "CAT_PARAMS_VIEW");
    if (!res) {
      // Mask 606 keeps the tut_go_back text, the button and overlay value 2, forces addNav true
      // and drops onEnter; the ConditionalStep then waits on CatParamsShownCheck, followed by a 50
      // delay.
      NavHelper.pushScreens(stack, true,
        new TutorialHint(com.brariria.timeplanner.R.id.drawer_list_items_field, 0, false, null,
            context.getString(com.brariria.timeplanner.R.string.tut_go_back), null, true, 2, null, CatParamsViewCheck.INSTANCE, 606),
        new ConditionalStep(CatParamsShownCheck.INSTANCE),
        new DelayedStep(50L));
    }

    return !res;
  }
}
