package app.tutorial;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.callback.DismissListener;
import p6.e_2;
import app.function.p_2;

public final class ActionStep extends Step {

  public final p_2<RootActivity, Stack<Step>, Unit> action;

  @SuppressWarnings("unchecked")
  public ActionStep(final p_2<? super RootActivity, ? super Stack<Step>, Unit> action) {
    super(0);
    // This unchecked cast holds for calls, because the action accepts supertypes of these argument
    // types.
    this.action = (p_2<RootActivity, Stack<Step>, Unit>) (p_2) action;
  }

  @Override
  public void execute(final RootActivity activity,
                      final Stack<Step> stepStack,
                      final DismissListener callback) {
    action.c(activity, stepStack);
    // The callback runs only after the action returns, so any change the action makes to the stack
    // happens before completion is reported.
    callback.onDismiss();
  }

}
