/*
 * Singleton three-argument predicate that is true when the main presenter reports
 * TASK_INPUT_LIST_VIEW as the tag of its current view. The step, activity and stack arguments are
 * cast but not used.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.lang.StringUtils;

public final class TaskInputListViewProvider extends Lambda implements TriFunction {

  public final static TaskInputListViewProvider INSTANCE = new TaskInputListViewProvider();

  public TaskInputListViewProvider() {
    super(3);
  }

  @Override
  public final Object test(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    // The casts above still reject wrong argument types with ClassCastException before this check
    // runs.
    return StringUtils.areEqual(AppContext.getMainPresenter().getCurrentViewTag(), "TASK_INPUT_LIST_VIEW");
  }
}
