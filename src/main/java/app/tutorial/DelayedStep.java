/*
 * A step of type 1 that finishes after a fixed delay, because execute posts the completion
 * callback itself.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;

public final class DelayedStep extends Step {

  public final long delayMillis;
  /**
   * Set by execute and null until then.
   */
  public DismissListener callback;

  public DelayedStep(long delayMillis) {
    super(1);
    this.delayMillis = delayMillis;
  }

  @Override
  public void execute(final MainActivityAcore activity,
                      final Stack<Step> stepStack,
                      final DismissListener callback) {
    this.callback = callback;
    TaskUtils.getCallbackManager().postDelayed(
        delayMillis,
        callback
    );
  }

  @Override
  public void cancel(MainActivityAcore activity) {
    if (callback != null) {
      TaskUtils.getCallbackManager().removeCallback(callback);
      /* Emulate execution completion */
      callback.onDismiss();
    }
  }

}
