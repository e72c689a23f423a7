package app.tutorial;

import android.view.View;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

public final class ConditionClickListener implements View.OnClickListener {

  public final TutorialStep step;
  public final RootActivity activity;
  public final Stack stack;

  public ConditionClickListener(final TutorialStep step,
                                final RootActivity activity,
                                final Stack stack) {
    this.step = step;
    this.activity = activity;
    this.stack = stack;
  }

  @Override
  public void onClick(final View v) {
    // Runs the step's tryAction with the stack as given. Its return value is discarded.
    step.tryAction.b(step, activity, stack);
  }
}
