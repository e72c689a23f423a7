/*
 * Tutorial step that clicks the view with the stored id on the activity, if such a view exists,
 * and then reports the step as done through the listener.
 */
package app.tutorial;

import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.billing.SwitchingCallback;
import app.callback.DismissListener;

public final class ClickViewStep extends Step {
  public final int viewId;

  public ClickViewStep(int viewId) {
    super(0);
    this.viewId = viewId;
  }

  @Override
  public final void execute(final MainActivityAcore activity, final Stack<Step> stack,
                            final DismissListener listener) {
    final View someView = activity.findViewById(this.viewId);
    // A missing view is skipped, but the listener is still told; the cast throws unless the
    // listener is a SwitchingCallback.
    if (someView != null) {
      someView.performClick();
    }
    ((SwitchingCallback) listener).onDismiss();
  }
}
