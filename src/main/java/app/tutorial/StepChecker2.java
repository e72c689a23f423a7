/*
 * Singleton predicate reporting whether the priority in the filtered copy differs from the one in
 * the source copy of the task edit presenter's selection state. With no presenter it returns
 * false.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

public final class StepChecker2 extends Lambda implements TriFunction {

  public static final StepChecker2 INSTANCE = new StepChecker2();

  public StepChecker2() {
    super(3);
  }

  @Override
  public final Object test(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
    boolean changed = false;
    if (presenter != null) {
      final SelectionState state = presenter.state;
      // The two priority fields are compared with !=, and any difference gives true.
      if (state.filtered.priority != state.source.priority) {
        changed = true;
      }
    }
    return changed;
  }
}
