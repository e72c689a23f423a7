package app.tutorial;

import app.assetpack.TaskUtils;
import app.billing.SwitchingCallback;
import app.callback.DismissListener;
import app.ui.overlay.OverlayListener;
import com.galberen.androidcore.activities.MainActivityAcore;

/**
 * Forwards the spotlight dismissal to the callback and, on a delayed start,
 * posts a step callback for the host activity.
 */
public final class DelayedDismissCallback implements OverlayListener {
  public final MainActivityAcore hostActivity;
  public final DismissListener callback;

  public DelayedDismissCallback(MainActivityAcore activity, SwitchingCallback callback) {
    this.hostActivity = activity;
    this.callback = callback;
  }

  @Override
  public void onOverlayDismissed() {
    this.callback.onDismiss();
  }

  @Override
  public void onOverlayShown() {
    // The StepCallback is built with argument 0 and runs 300 ms later on the shared callback
    // manager, not at once.
    TaskUtils.getCallbackManager().postDelayed(300L, new StepCallback(hostActivity, 0));
  }
}
