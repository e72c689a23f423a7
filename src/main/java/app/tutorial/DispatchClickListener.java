/*
 * One click handler for two step kinds. Kind 0 casts the step to TutorialStep and any other value
 * casts it to TutorialSpotlight, then the step is cancelled on the activity. The step must match
 * its kind or the cast throws.
 */
package app.tutorial;

import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

public final class DispatchClickListener implements View.OnClickListener {

  public final Step step;
  public final MainActivityAcore activity;
  public final int kind;

  public DispatchClickListener(final Step step,
                               final MainActivityAcore activity,
                               final int kind) {
    this.kind = kind;
    this.step = step;
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    switch (kind) {
      case 0:
        ((TutorialStep) step).cancel(activity);
        return;
      default:
        ((TutorialSpotlight) step).cancel(activity);
    }
  }
}
