/*
 * Click handler that cancels the given tutorial step on the activity on every click, with no
 * showTryButton check like ConditionalRunClickListener's.
 */
package app.tutorial;

import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

public final class RunStepClickListener implements View.OnClickListener {

  public final TutorialStep step;
  public final MainActivityAcore activity;

  public RunStepClickListener(final TutorialStep step,
                              final MainActivityAcore activity) {
    this.step = step;
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    step.cancel(activity);
  }
}
