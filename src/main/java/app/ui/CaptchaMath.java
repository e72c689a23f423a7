/*
 * Shows an arithmetic question in questionView, checks the number typed into answerField against
 * it and reports the outcome to the host. reset builds the question text in the shared
 * DateCache.textBuilder, stores the rounded result in expectedAnswer and selects the old answer so
 * that typing replaces it; the constructor inflates the layout and calls reset once. update parses
 * the field and reports whether the number equals expectedAnswer. The selection action mode and
 * the long press are both consumed, so the field offers no cut, copy or paste menu.
 */
package app.ui;

import android.content.Context;
import android.text.InputType;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import app.text.BidiUtils;
import app.core.AppContext;
import listeners.FragmentActions;
import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;
import app.settings.DateCache;
import app.lang.StringUtils;
import app.ui2.TextViewAction;
import app.util3.KeyboardUtils;

public final class CaptchaMath
  implements FragmentActions,
             TextViewAction,
             ActionMode.Callback,
             View.OnLongClickListener {
  public final int difficulty;

  public final EditText answerField;

  public final TextView questionView;

  /** Expected answer to the current question */
  public double expectedAnswer;

  public final Context context;

  public final ViewGroup container;

  public final SleepTimerPresenter host;

  public CaptchaMath(
    final SleepTimerPresenter host,
    final Context context,
    final ViewGroup container
  ) {
    super();
    this.host = host;
    this.context = context;
    this.container = container;
    this.difficulty = host.state.entry.limit;
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.frag_captcha_math, container, true);

    questionView = (TextView) container.findViewById(R.id.captcha_question_field);

    answerField = (EditText) container.findViewById(R.id.captcha_answer_field);
    // Signed decimal input lets negative and fractional answers be typed.
    answerField.setInputType(InputType.TYPE_CLASS_NUMBER |
                             InputType.TYPE_NUMBER_FLAG_DECIMAL |
                             InputType.TYPE_NUMBER_FLAG_SIGNED);
    answerField.setSingleLine(true);
    answerField.setMaxLines(1);
    answerField.setCustomSelectionActionModeCallback(this);
    answerField.setOnLongClickListener(this);
    // Generate the first question
    reset();
  }

  @Override
  public void open() {
    // open drops the editor action listener and moves focus. close installs this object for editor
    // actions and shows the keyboard on the answer field.
    answerField.setOnEditorActionListener(null);
    KeyboardUtils.moveFocus(context, answerField, container);
  }

  @Override
  public void close() {
    AppContext.setEditorActionListener(answerField, this);
    KeyboardUtils.showKeyboard(context, answerField);
  }

  @Override
  public void reset() {
    double firstArg, secondArg, thirdArg, result;
    int op1, op2;
    final StringBuilder builder = DateCache.textBuilder;
    // The builder is shared, so it is emptied before use and turned into a String before the
    // method returns.
    builder.setLength(0);
    // A leading RLM or LRM, chosen by sRtl, sets the direction of the whole question.
    builder.append(AppStartup.sRtl ? '\u200f' : '\u200e');
    // Level 1 and the default branch use one operation drawn from 0 and 1 and round to one place.
    // Level 2 always uses operation 2 and rounds to two places, and level 3 chains two operations.
    // A limit other than 1, 2 or 3 falls to the default branch.
    switch (difficulty) {
      case 1:
        op1 = ReminderHelper.randomElement(new int[]{0, 1});
        firstArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(10.0), 1);
        secondArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(10.0), 1);
        result = ReminderHelper.roundTo(androidx.activity.m_2.A(firstArg, op1, secondArg), 1);
        // Each operand sits between U+2066 and U+2069, a left-to-right isolate, so numbers keep
        // their digit order inside right-to-left text.
        builder.append("\u2066");
        builder.append(firstArg);
        builder.append("\u2069");
        builder.append(androidx.activity.m_2.u0(op1));
        builder.append("\u2066");
        builder.append(secondArg);
        builder.append("\u2069");
        break;
      default:
        op1 = ReminderHelper.randomElement(new int[]{0, 1});
        firstArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(5.0), 1);
        // With operation 1, the first operand rather than 5.0 is passed to scaleAboveMin for the
        // second operand.
        secondArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(op1 == 1 ? firstArg : 5.0), 1);
        result = ReminderHelper.roundTo(androidx.activity.m_2.A(firstArg, op1, secondArg), 1);
        builder.append("\u2066");
        builder.append(firstArg);
        builder.append("\u2069");
        builder.append(androidx.activity.m_2.u0(op1));
        builder.append("\u2066");
        builder.append(secondArg);
        builder.append("\u2069");
        break;
      case 2:
        firstArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(5.0), 1);
        secondArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(5.0), 1);
        result = ReminderHelper.roundTo(androidx.activity.m_2.A(firstArg, 2, secondArg), 2);
        builder.append("\u2066");
        builder.append(firstArg);
        builder.append("\u2069");
        builder.append(androidx.activity.m_2.u0(2));
        builder.append("\u2066");
        builder.append(secondArg);
        builder.append("\u2069");
        break;
      case 3:
        final int[] allOperations = {0, 1, 2};
        do {
          op1 = ReminderHelper.randomElement(allOperations);
          // Operation 2 can appear at most once: if the first draw is 2, the second draw is
          // limited to 0 or 1.
          if (op1 == 2) {
            op2 = ReminderHelper.randomElement(new int[]{0, 1});
          } else {
            op2 = ReminderHelper.randomElement(allOperations);
          }
          // Any operand next to operation 2 uses 5.0 as its bound, and the others use 10.0.
          firstArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(
            op1 == 2 ? 5.0 : 10.0), 1);
          secondArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(
            (op1 != 2 && op2 != 2) ? 10.0 : 5.0), 1);
          thirdArg = ReminderHelper.roundTo(ReminderHelper.scaleAboveMin(
            op2 == 2 ? 5.0 : 10.0), 1);
          // Handle intermediate result with specific operation order
          if ((op1 >= 0 && op1 < 2) && (op2 >= 2 && op2 < 4)) {
            // When op1 is 0 or 1 and op2 is 2, the second and third operands are combined first;
            // every other pair is evaluated left to right. For example, with op1 0 and op2 2, the
            // question 1, 2, 3 combines 2 and 3 first and then combines 1 with that result.
            result = androidx.activity.m_2.A(firstArg, op1,
                                             androidx.activity.m_2.A(secondArg, op2, thirdArg));
          } else
            result = androidx.activity.m_2.A(
              androidx.activity.m_2.A(firstArg, op1, secondArg),
              op2,
              thirdArg
            );
          // The draw repeats until the absolute value of the two-place result is below 40, so a
          // result of 40.0 or more starts over with new operations and operands.
          result = ReminderHelper.roundTo(result, 2);
        } while (!(Math.abs(result) < 40.0));

        builder.append("\u2066");
        builder.append(firstArg);
        builder.append("\u2069");
        builder.append(androidx.activity.m_2.u0(op1));
        builder.append("\u2066");
        builder.append(secondArg);
        builder.append("\u2069");
        builder.append(androidx.activity.m_2.u0(op2));
        builder.append("\u2066");
        builder.append(thirdArg);
        builder.append("\u2069");
        break;
    }
    builder.append('=');
    builder.append('?');
    BidiUtils.appendDirectionMark(builder, AppStartup.sRetryCount);
    final String question = builder.toString();
    // expectedAnswer keeps the rounded result, and the typed number must match that value.
    expectedAnswer = result;
    questionView.setText(question);
    // Selecting the field's text lets the next answer overwrite the previous one.
    answerField.selectAll();
  }

  @Override
  public int getIndex() {
    return R.menu.menu_frag_apply;
  }

  @Override
  public void update() {

    final String answerString = answerField.getText().toString();
    if (!StringUtils.isBlank(answerString)) {
      try {
        // The parsed value must equal expectedAnswer exactly as a double; for example, typing 2.50
        // parses to 2.5 and matches 2.5. Input that does not parse, or a blank field, reports
        // false.
        final double answerNumber = Double.parseDouble(answerString);
        host.onSwitchChanged(expectedAnswer == answerNumber);
      } catch (NumberFormatException ignored) {
        host.onSwitchChanged(false);
      }
    } else
      host.onSwitchChanged(false);
  }

  public boolean onCreateActionMode(
    final ActionMode mode,
    final Menu menu
  ) {
    // Returning false here cancels the selection action mode, so no cut, copy or paste menu
    // appears.
    return false;
  }

  public boolean onPrepareActionMode(
    final ActionMode mode,
    final Menu menu
  ) {
    return false;
  }

  public boolean onActionItemClicked(
    final ActionMode mode,
    final MenuItem item
  ) {
    return false;
  }

  public void onDestroyActionMode(final ActionMode mode) {
  }

  @Override
  public String getTitle() {
    return context.getString(R.string.captcha_title, context.getString(R.string.c_fractions));
  }

  public boolean onLongClick(final View view) {
    // Returning true consumes the long press, so the default long-press handling does not start.
    return true;
  }

  @Override
  public void applyToView(final TextView textView) {
    // Runs the same answer check as update and ignores the given view.
    update();
  }
}
