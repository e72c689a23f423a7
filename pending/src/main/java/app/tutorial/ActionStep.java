package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.callback.DismissListener;
import kotlin.Unit;
import app.function.p_2;

public final class ActionStep extends Step {

  public final p_2<MainActivityAcore, Stack<Step>, Unit> action;

  @SuppressWarnings("unchecked")
  public ActionStep(final p_2<? super MainActivityAcore, ? super Stack<Step>, Unit> action) {
    super(0);
    // This unchecked cast holds for calls, because the action accepts supertypes of these argument
    // types.
    this.action = (p_2<MainActivityAcore, Stack<Step>, Unit>) (p_2) action;
  }

  @Override
  public void execute(final MainActivityAcore activity,
                      final Stack<Step> stepStack,
                      final DismissListener callback) {
    action.c(activity, stepStack);
    // The callback runs only after the action returns, so any change the action makes to the stack
    // happens before completion is reported.
    callback.onDismiss();
  }

}
