/*
 * Singleton two-argument function that hides the soft keyboard for whichever view currently holds
 * focus in the activity. The step stack argument is ignored, and Unit is returned.
 */
package app.tutorial;

import android.app.Activity;
import android.view.View;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.util3.KeyboardUtils;
import kotlin.jvm.internal.Lambda;

public final class HideKeyboardStep extends Lambda implements Function2 {

  public static final HideKeyboardStep INSTANCE = new HideKeyboardStep();

  public HideKeyboardStep() {
    super(2);
  }

  @Override
  public final Object invoke(final Object activity, final Object stack) {
    final Activity rootActivity = (MainActivityAcore) activity;
    final Stack steps = (Stack) stack;
    final View currentFocus = rootActivity.getCurrentFocus();
    // With no focused view there is nothing to hide the keyboard for, so the call is skipped and
    // Unit is still returned.
    if (currentFocus != null) {
      KeyboardUtils.hideKeyboard(rootActivity, currentFocus);
    }

    return Unit.INSTANCE;
  }
}
