package app.tutorial;

import android.view.View;

import com.galberen.androidcore.view.activities.RootActivity;

public final class RunStepClickListener implements View.OnClickListener {

  public final TutorialStep step;
  public final RootActivity activity;

  public RunStepClickListener(final TutorialStep step,
                              final RootActivity activity) {
    this.step = step;
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    // Every click cancels the step. ConditionalRunClickListener checks showTryButton first.
    step.cancel(activity);
  }
}
