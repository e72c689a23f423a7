/*
 * Bridges overlay events to the tutorial. Dismissing the overlay forwards to the stored dismiss
 * listener, and showing it schedules a StepActionRunner of kind 0 for the activity, 300 ms later,
 * on the callback manager.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import app.assetpack.TaskUtils;
import app.billing.SwitchingCallback;
import app.callback.DismissListener;
import app.ui.overlay.OverlayListener;

public final class TutorialOverlayListener implements OverlayListener {
  public final MainActivityAcore activity;
  public final DismissListener listener;

  public TutorialOverlayListener(MainActivityAcore activity, SwitchingCallback callback) {
    this.activity = activity;
    this.listener = callback;
  }

  @Override
  public final void onOverlayDismissed() {
    listener.onDismiss();
  }

  @Override
  public final void onOverlayShown() {
    // The 300 ms delay equals the duration TutorialStep gives the overlay it builds.
    TaskUtils.getCallbackManager().postDelayed(
        (long)300, new StepActionRunner(0, activity));
  }
}
