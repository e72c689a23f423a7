package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.context.AppContext;
import app.function.TriFunction;
import app.lang.FunctionBase;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

/**
 * True when a task edit presenter exists and its filtered mode differs from the source mode.
 * presenter.state must be non-null here.
 */
public final class StepChecker5 extends Lambda implements TriFunction {

  public static final StepChecker5 INSTANCE = new StepChecker5();

  public StepChecker5() {
    super(3);
  }

  @Override
  public final Object apply(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final RootActivity rootActivity = (RootActivity) activity;
    final Stack steps = (Stack) stack;
    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
    boolean changed = false;
    if (presenter != null) {
      final SelectionState state = presenter.state;
      if (state.filtered.mode != state.source.mode) {
        changed = true;
      }
    }
    return changed;
  }
}
