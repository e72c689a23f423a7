/*
 * Shared condition that holds while the activity's focused view is not an EditText. It also holds
 * when nothing has focus, because instanceof on null is false. Used as a ConditionalStep
 * condition, it keeps the tutorial waiting until the user leaves a text field.
 */
package app.tutorial;

import android.widget.EditText;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;

public final class EditTextFocusCondition extends Lambda
    implements TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> {
//------------------------------------------------------------------------------------------------
  public static final EditTextFocusCondition INSTANCE =
      new EditTextFocusCondition();
//------------------------------------------------------------------------------------------------
  public EditTextFocusCondition() {
    // Arity 3 matches test's three parameters.
    super(3);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Boolean test(final Step step,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    // Only the activity is consulted; the step and stack are ignored.
    return !(activity.getCurrentFocus() instanceof EditText);
  }
}
