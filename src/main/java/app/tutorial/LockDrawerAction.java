/*
 * Step action that ignores its arguments and calls lock() on the main presenter's TaskListView;
 * when the presenter has no view, nothing happens and Unit is still returned.
 */
package app.tutorial;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.ui4.TaskListView;

public final class LockDrawerAction extends Lambda implements Function2 {
  public static final LockDrawerAction INSTANCE = new LockDrawerAction();

  public LockDrawerAction() {
    super(2);
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    TaskListView view = AppContext.getMainPresenter().getView();
    if (view != null) {
      view.lock();
    }

    return Unit.INSTANCE;
  }
}
