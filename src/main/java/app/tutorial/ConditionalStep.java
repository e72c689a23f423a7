/*
 * A step of type 2 that polls its condition. Each failed check hides the tutorial overlay and
 * posts a RetryCallback, which calls execute again with the same arguments. The first check that
 * passes calls m_2.S0 with the activity and then fires the completion callback, which ends the
 * loop.
 */
package app.tutorial;

import android.view.View;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.function.TriFunction;

/**
 * Completes once the condition holds, checking it again every 100 ms until then.
 */
public final class ConditionalStep extends Step {

  public final TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> condition;

  public ConditionalStep(final TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> condition) {
    super(2);
    this.condition = condition;
  }

  @Override
  public void execute(final MainActivityAcore activity,
                      final Stack<Step> stepStack,
                      final DismissListener callback) {
    // The same step instance, activity and stack are checked on every poll.
    if (condition.test(this, activity, stepStack)) {
      m_2.S0(activity);
      callback.onDismiss();
    } else {
      final View overlay = activity.findViewById(R.id.tutorial_transparent_overlay);
      // If the overlay is not found, only the hide is skipped and polling goes on.
      if (overlay != null) {
        overlay.setVisibility(View.GONE);
      }
      // No cancel override exists here, so polling stops only once the condition turns true.
      TaskUtils
          .getCallbackManager()
          .postDelayed(
              100L,
              new RetryCallback(this, activity, stepStack, callback)
          );
    }
  }

}
