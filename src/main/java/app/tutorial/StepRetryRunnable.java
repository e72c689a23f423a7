/*
 * Polling body for ActionTutorialStep, run first from execute and then through the callback
 * manager: it passes the owner, its lazy value, the activity and the stack to checkCondition. On
 * true it closes the step through onShow; otherwise it reposts owner.pendingRunner with a delay of
 * 100.
 */
package app.tutorial;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

/**
 * Finishes the step once its condition holds, otherwise checks again after a short delay.
 */
public final class StepRetryRunnable implements DismissListener {
  public final ActionTutorialStep owner;
  public final MainActivityAcore hostActivity;
  public final Stack stack;

  public StepRetryRunnable(ActionTutorialStep owner, MainActivityAcore activity, Stack stack) {
    this.owner = owner;
    this.hostActivity = activity;
    this.stack = stack;
  }

  @Override
  public void onDismiss() {
    if ((Boolean) this.owner.checkCondition.invoke(this.owner, this.owner.action.getValue(), hostActivity, stack)) {
      this.owner.onShow(this.hostActivity);
    } else {
      // Once onShow has set pendingRunner to null, nothing is reposted, which ends the loop.
      if (this.owner.pendingRunner != null) {
        TaskUtils.getCallbackManager().postDelayed(100L, this.owner.pendingRunner);
      }

    }
  }
}
