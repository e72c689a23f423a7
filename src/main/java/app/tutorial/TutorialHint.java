/*
 * A tutorial spotlight step that may first run an onEnter hook, finishes at once when its
 * condition already holds, and otherwise shows the spotlight and starts a BillingTask kept in
 * pendingStep. onShow and cancel remove that task from the callback manager, so it stops once the
 * step ends.
 */
package app.tutorial;

import android.graphics.drawable.Drawable;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.billing.BillingTask;
import app.billing.SwitchingCallback;
import app.callback.DismissListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.function.TriFunction;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

public final class TutorialHint extends TutorialSpotlight {
  public final Function1<MainActivityAcore, Unit> onEnter;
  public final TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> checkCondition;
  public BillingTask pendingStep;

  /**
   * Each set bit of defaultsMask replaces the matching argument with its default value.
   */
  public TutorialHint(int viewId, int descriptionRes, boolean addNav, String title, CharSequence description, Drawable iconRes,
                      boolean hasButton, int overlayRes, SpotlightDummyLayout onEnter, TriFunction checkCondition, int defaultsMask) {
    // Bits: 2 descriptionRes, 4 addNav, 16 title, 32 description, 64 icon, 128 hasButton, 256
    // overlayRes, 512 onEnter; the fourth parent argument is always null. Mask 478 keeps only
    // description and onEnter, and with bits 128 and 256 both set it makes the overlay value 0.
    super(viewId,
        (defaultsMask & 2) != 0 ? 0 : descriptionRes,
        (defaultsMask & 4) != 0 ? true : addNav,
        null,
        (defaultsMask & 16) != 0 ? null : title,
        (defaultsMask & 32) != 0 ? null : description,
        (defaultsMask & 64) != 0 ? null : iconRes,
        (defaultsMask & 128) != 0 ? false : hasButton,
        (defaultsMask & 256) != 0 ? ((defaultsMask & 128) != 0 ? 0 : (hasButton ? 1 : 0)) : overlayRes);
    this.onEnter = (defaultsMask & 512) != 0 ? null : onEnter;
    this.checkCondition = checkCondition;
  }

  @Override
  public void cancel(MainActivityAcore activity) {
    m_2.S0(activity);
    if (this.pendingStep != null) {
      TaskUtils.getCallbackManager().removeCallbacks(this.pendingStep);
    }

    if (this.overlay != null) {
      this.overlay.finish();
    }

    this.overlay = null;
    removeSpotlightDummy(activity);
  }

  @Override
  public void execute(MainActivityAcore activity, Stack<Step> stack, DismissListener callbackObj) {
    // onEnter runs before the condition test, so any view it creates exists before the spotlight
    // targets it; it runs even when the step is then skipped.
    if (this.onEnter != null) {
      this.onEnter.invoke(activity);
    }

    // A condition already met finishes the step through the callback, without showing a spotlight.
    if (checkCondition.test(this, activity, stack).booleanValue()) {
      ((SwitchingCallback) callbackObj).onDismiss();
    } else if (super.show(activity, (SwitchingCallback) callbackObj)) {
      this.pendingStep = new BillingTask(this, activity, stack, 1);
      this.pendingStep.onDismiss();
    }
  }

  /** Stops the rechecking before the spotlight closes. */
  @Override
  public void onShow(MainActivityAcore activity) {
    if (this.pendingStep != null) {
      TaskUtils.getCallbackManager().removeCallbacks(this.pendingStep);
      this.pendingStep = null;
    }
    super.onShow(activity);
  }
}
