package app.tutorial;

import android.app.Activity;
import android.view.View;

import com.galberen.androidcore.view.activities.RootActivity;

import java.util.Stack;

import app.core.Unit;
import app.function.ActionFunction;
import app.keyboard.KeyboardUtils;
import app.lang.FunctionBase;

/**
 * Hides the soft keyboard using the currently focused view. With no focused view it does nothing
 * and still returns Unit.
 */
public final class HideKeyboardStep extends Lambda implements ActionFunction {

  public static final HideKeyboardStep INSTANCE = new HideKeyboardStep();

  public HideKeyboardStep() {
    super(2);
  }

  @Override
  public final Object apply(final Object activity, final Object stack) {
    final Activity rootActivity = (RootActivity) activity;
    final Stack steps = (Stack) stack;
    final View currentFocus = rootActivity.getCurrentFocus();
    if (currentFocus != null) {
      KeyboardUtils.hideKeyboard(rootActivity, currentFocus);
    }

    return Unit.INSTANCE;
  }
}
