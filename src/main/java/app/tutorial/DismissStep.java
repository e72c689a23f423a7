/*
 * Three-argument function bound to one tutorial step. Given the shown step, the activity and the
 * step stack, it passes the stack and the bound step to m_2.c1, then cancels the shown step on the
 * activity.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import kotlin.Unit;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class DismissStep extends Lambda implements TriFunction {
  public final Step step;

  public DismissStep(final TutorialHint step) {
    // The 3 passed to the base declares the arity expected by test(shownStep, activity, stack).
    super(3);
    this.step = step;
  }

  @Override
  public final Object test(final Object shownStep, final Object activity, final Object stack) {
    final Step currentStep = (Step) shownStep;
    final MainActivityAcore rootActivity = (MainActivityAcore) activity;
    // The bound step, not the shown one, goes to c1; the shown step is only cancelled, and only
    // after this call.
    androidx.activity.m_2.c1((Stack) stack, this.step);
    currentStep.cancel(rootActivity);
    return Unit.INSTANCE;
  }
}
