/*
 * Same test as CatParamsShownCheck, true only while the current view tag is "CAT_PARAMS_VIEW";
 * CatParamsMissingCheck uses it as the condition of its go-back hint.
 */
package app.tutorial;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

public final class CatParamsViewCheck extends Lambda implements TriFunction {
  public static final CatParamsViewCheck INSTANCE = new CatParamsViewCheck();

  public CatParamsViewCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return StringUtils.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "CAT_PARAMS_VIEW");
  }
}
