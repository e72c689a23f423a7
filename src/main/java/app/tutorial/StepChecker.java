/*
 * Singleton three-argument predicate that returns true only when a task edit presenter exists, its
 * selection state is set, and that state's label is not blank. The step, activity and stack
 * arguments are cast but not used.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

public final class StepChecker extends Lambda implements TriFunction {

  public final static StepChecker INSTANCE = new StepChecker();

  public StepChecker() {
    super(3);
  }

  @Override
  public final Object test(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
    boolean result = false;
    if (presenter != null) {
      final SelectionState state = presenter.state;
      // A null presenter or state gives false rather than throwing. The boolean is returned boxed
      // as an Object.
      if (state != null && !state.isBlankLabel()) {
        result = true;
      }
    }
    return result;
  }
}
