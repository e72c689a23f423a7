package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.context.AppContext;
import app.function.TriFunction;
import app.lang.FunctionBase;
import app.presenter.SelectionState;
import app.presenter.TaskEditPresenter;

/**
 * Same test as StepChecker: true only when a presenter and its state exist and the label is not
 * blank. Otherwise false.
 */
public final class StepChecker4 extends Lambda implements TriFunction {

  public static final StepChecker4 INSTANCE = new StepChecker4();

  public StepChecker4() {
    super(3);
  }

  @Override
  public final Object apply(final Object step, final Object activity, final Object stack) {
    final Step currentStep = (Step) step;
    final RootActivity rootActivity = (RootActivity) activity;
    final Stack steps = (Stack) stack;
    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
    boolean result = false;
    if (presenter != null) {
      final SelectionState state = presenter.state;
      if (state != null && !state.isBlankLabel()) {
        result = true;
      }
    }
    return result;
  }
}
