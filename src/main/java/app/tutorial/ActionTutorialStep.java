/*
 * A tutorial step that spotlights a view and then keeps testing a four-argument condition until it
 * holds. execute shows the spotlight through the parent class and, only if that succeeds, starts a
 * StepRetryRunnable kept in pendingRunner. While the condition fails, the runnable reposts itself
 * with a delay of 100. onShow clears pendingRunner, which stops the loop and closes the step;
 * cancel and onShow both remove the posted runnable from the callback manager.
 */
package app.tutorial;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.billing.SwitchingCallback;
import app.callback.DismissListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function0;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

public final class ActionTutorialStep<T> extends TutorialSpotlight {
  /**
   * Receives this step, the lazily supplied value, the activity and the step stack; a true result
   * ends the polling.
   */
  public final Function4<ActionTutorialStep<T>, T, MainActivityAcore, Stack<Step>, Boolean> checkCondition;
  public StepRetryRunnable pendingRunner;
  /**
   * Kotlin lazy runs the supplier only on the first getValue, so every later recheck sees that
   * same value.
   */
  public final Lazy<T> action;

  /**
   * Each set bit of defaultsMask replaces the matching argument with its default value.
   */
  public ActionTutorialStep(int viewId, int optionalViewsRes, String popupTag, String description, boolean hasButton,
                            Function0 supplierObj, Function4 checkCondition, int defaultsMask) {
    // Bit 4 alone decides the third argument, since no parameter feeds it. Example: mask 384 (bits
    // 128 and 256) passes hasButton as false and the last argument as 0; bit 256 alone with
    // hasButton true makes the last argument 1.
    super(viewId,
        (defaultsMask & 2) != 0 ? 0 : optionalViewsRes,
        (defaultsMask & 4) != 0,
        (defaultsMask & 8) != 0 ? null : popupTag,
        null,
        (defaultsMask & 32) != 0 ? null : description,
        null,
        (defaultsMask & 128) != 0 ? false : hasButton,
        (defaultsMask & 256) != 0 ? ((defaultsMask & 128) != 0 ? 0 : (hasButton ? 1 : 0)) : 0);
    this.checkCondition = checkCondition;
    // The value handed to checkCondition comes through a Lazy over the supplier.
    this.action = LazyKt.lazy(supplierObj);
  }

  @Override
  public void cancel(MainActivityAcore activity) {
    m_2.S0(activity);
    if (this.pendingRunner != null) {
      TaskUtils.getCallbackManager().removeCallbacks(this.pendingRunner);
    }

    if (this.overlay != null) {
      this.overlay.finish();
    }

    this.overlay = null;
    removeSpotlightDummy(activity);
  }

  @Override
  public void execute(MainActivityAcore activity, Stack<Step> stack, DismissListener callbackObj) {

    // The first condition check runs at once here, not after a delay.
    if (super.show(activity, (SwitchingCallback) callbackObj)) {
      pendingRunner = new StepRetryRunnable(this, activity, stack);
      pendingRunner.onDismiss();
    }

  }

  /** Stops the rechecking before the spotlight closes. */
  @Override
  public void onShow(MainActivityAcore activity) {
    if (this.pendingRunner != null) {
      TaskUtils.getCallbackManager().removeCallbacks(this.pendingRunner);
      this.pendingRunner = null;
    }
    super.onShow(activity);
  }
}
