/*
 * Condition that holds only when a TaskEditPresenter exists and its SelectionState is present and
 * not a blank label; the three arguments are ignored, and a missing presenter or state gives
 * false.
 */
package app.tutorial;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

public final class ActiveSessionCheck extends Lambda implements TriFunction {
  public static final ActiveSessionCheck INSTANCE = new ActiveSessionCheck();

  public ActiveSessionCheck() {
    super(3);
  }

  @Override
  public Object test(Object a, Object b, Object c) {
    TaskEditPresenter p = AppContext.getTaskEditPresenter();
    boolean active = false;
    if (p != null) {
      SelectionState state = p.state;
      if (state != null) {
        active = !state.isBlankLabel();
      } else {
        active = false;
      }
    }

    return active;
  }
}
