/*
 * Click handler that cancels the given tutorial step on the activity, but only while the step's
 * showTryButton flag is set; otherwise the click does nothing.
 */
package app.tutorial;

import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

public final class ConditionalRunClickListener implements View.OnClickListener {

  public final TutorialStep step;
  public final MainActivityAcore activity;

  public ConditionalRunClickListener(final TutorialStep step,
                                     final MainActivityAcore activity) {
    this.step = step;
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (step.showTryButton) {
      step.cancel(activity);
    }
  }
}
