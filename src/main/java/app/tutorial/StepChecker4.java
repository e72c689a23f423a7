/*
 * Singleton three-argument predicate returning true only when the task edit presenter exists, has
 * a selection state, and that state's label is not blank; this is the same test StepChecker makes.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

public final class StepChecker4 extends Lambda implements TriFunction {

  public static final StepChecker4 INSTANCE = new StepChecker4();

  public StepChecker4() {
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
      // Any null along the chain gives false, and the step, activity and stack arguments play no
      // part.
      if (state != null && !state.isBlankLabel()) {
        result = true;
      }
    }
    return result;
  }
}
