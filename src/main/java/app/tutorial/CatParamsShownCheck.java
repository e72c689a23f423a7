/*
 * Condition, ignoring its arguments, that is true exactly when the main presenter's current view
 * tag equals "CAT_PARAMS_VIEW"; CatParamsMissingCheck waits on it through a ConditionalStep.
 */
package app.tutorial;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

public final class CatParamsShownCheck extends Lambda implements TriFunction {
  public static final CatParamsShownCheck INSTANCE = new CatParamsShownCheck();

  public CatParamsShownCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return StringUtils.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "CAT_PARAMS_VIEW");
  }
}
