package app.tutorial;

import android.widget.EditText;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.function.q;
import kotlin.jvm.internal.Lambda;

public final class EditTextFocusCondition extends Lambda
    implements q<Step, MainActivityAcore, Stack<Step>, Boolean> {
//------------------------------------------------------------------------------------------------
  public static final EditTextFocusCondition INSTANCE =
      new EditTextFocusCondition();
//------------------------------------------------------------------------------------------------
  public EditTextFocusCondition() {
    super(3);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Boolean b(final Step step,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    // Also holds when nothing has focus, because getCurrentFocus then returns null and instanceof
    // gives false.
    return !(activity.getCurrentFocus() instanceof EditText);
  }
}
