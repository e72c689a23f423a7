/*
 * Listener that ConditionalStep posts for its next poll. When fired, it runs the owner's execute
 * again with the same activity, stack and completion callback, so each retry either completes the
 * step or posts another RetryCallback.
 */
package app.tutorial;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.callback.DismissListener;

public final class RetryCallback implements DismissListener {

  public final ConditionalStep owner;
  public final MainActivityAcore activity;
  public final Stack stack;
  public final DismissListener  callback;

  public RetryCallback(ConditionalStep owner,
                       MainActivityAcore activity,
                       Stack stack,
                       DismissListener callback) {
    this.owner = owner;
    this.activity = activity;
    this.stack = stack;
    this.callback = callback;
  }

  @Override
  public void onDismiss() {
    owner.execute(activity, stack, callback);
  }

}
