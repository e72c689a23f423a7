package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.context.AppContext;
import app.core.Unit;
import app.function.ActionFunction;
import app.function.ButtonDispatcher;
import app.lang.FunctionBase;

/**
 * Action that marks the navigator as not opened. Its activity and stack arguments are cast but not
 * otherwise used.
 */
public final class CloseStep extends Lambda implements ActionFunction, Function1 {

  public static final CloseStep INSTANCE = new CloseStep();

  public CloseStep() {
    super(2);
  }

  @Override
  public Object apply(Object activity, Object stack) {
    final RootActivity rootActivity = (RootActivity) activity;
    final Stack steps = (Stack) stack;
    AppContext.getNavigator().setOpened(false);
    return Unit.INSTANCE;
  }
}
