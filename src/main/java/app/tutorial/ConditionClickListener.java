/*
 * Click handler that runs the step's tryAction check with the step, activity and stack it was
 * given. The Boolean result is dropped, so a click only has the effects of the check itself.
 */
package app.tutorial;

import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

public final class ConditionClickListener implements View.OnClickListener {

  public final TutorialStep step;
  public final MainActivityAcore activity;
  /**
   * Raw Stack, passed unchanged to tryAction.
   */
  public final Stack stack;

  public ConditionClickListener(final TutorialStep step,
                                final MainActivityAcore activity,
                                final Stack stack) {
    this.step = step;
    this.activity = activity;
    this.stack = stack;
  }

  @Override
  public void onClick(final View v) {
    step.tryAction.test(step, activity, stack);
  }
}
