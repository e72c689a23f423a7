/*
 * Wraps a two-argument function as a step of type 0: running the step calls the function with the
 * activity and step stack.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.callback.DismissListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActionStep extends Step {

  public final Function2<MainActivityAcore, Stack<Step>, Unit> action;

  @SuppressWarnings("unchecked")
  public ActionStep(final Function2<? super MainActivityAcore, ? super Stack<Step>, ?> action) {
    super(0);
    this.action = (Function2<MainActivityAcore, Stack<Step>, Unit>) (Function2) action;
  }

  @Override
  public void execute(final MainActivityAcore activity,
                      final Stack<Step> stepStack,
                      final DismissListener callback) {
    action.invoke(activity, stepStack);
    // Completion is reported as soon as the function returns, so the next step follows at once; if
    // the function throws, completion is never reported.
    callback.onDismiss();
  }

}
