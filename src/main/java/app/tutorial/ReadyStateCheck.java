/*
 * Condition that ignores its three arguments and returns what the main presenter's isReady()
 * reports, boxed as Boolean.
 */
package app.tutorial;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class ReadyStateCheck extends Lambda implements TriFunction {
  public static final ReadyStateCheck INSTANCE = new ReadyStateCheck();

  public ReadyStateCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    return AppContext.getMainPresenter().isReady();
  }
}
