/*
 * Singleton predicate that is true only when a task edit presenter and its selection state both
 * exist and the label is blank, which is the opposite label test from StepChecker.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.core.AppContext;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

public final class StepChecker3 extends Lambda implements TriFunction {

  public static final StepChecker3 INSTANCE = new StepChecker3();

  public StepChecker3() {
    super(3);
  }

  @Override
  public final Object test(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
    boolean it = true;
    final SelectionState state;
    // Short-circuit order matters: state is assigned inside the condition and read only after the
    // presenter check passes, so a null presenter or null state gives false.
    if (presenter == null || (state = presenter.state) == null || !state.isBlankLabel()) {
      it = false;
    }
    return it;
  }
}
