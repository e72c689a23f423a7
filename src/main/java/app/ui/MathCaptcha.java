/*
 * Shows a random arithmetic question and tells the host whether the typed integer equals the
 * stored answer. The difficulty is read once from host.state.entry.limit: modes 1, 2 and 3 choose
 * longer expressions, and 0 or any other value gives a two-operand question. The constructor
 * inflates the layout and calls reset, which rebuilds both the question text and captchaAnswer.
 * update, also reached through applyToView, parses the field and calls host.onSwitchChanged with
 * the result. Long press and the text selection action mode are blocked on the answer field.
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
import androidx.activity.m_2;

public final class MathCaptcha implements FragmentActions, TextViewAction, ActionMode.Callback,
                                          View.OnLongClickListener {

  public final  SleepTimerPresenter host;
  public final  Context            context;
  public final  ViewGroup          container;
  public final  TextView           questionField;  // Math question
  public final  EditText           answerField;    // User answer
  public final  int                captchaMode;    // Captcha difficulty
  /**
   * Answer for the question currently shown; it is replaced on every reset.
   */
  public        int                captchaAnswer;

  public MathCaptcha(final SleepTimerPresenter host,
      final Context context,
      final ViewGroup container) {
    this.host = host;
    this.context = context;
    this.container = container;
    captchaMode = host.state.entry.limit;

    LayoutInflater.from(context).inflate(R.layout.frag_captcha_math, container, true);
    questionField = (TextView) container.findViewById(R.id.captcha_question_field);
    answerField = (EditText) container.findViewById(R.id.captcha_answer_field);
    // The signed number flag allows a leading minus, which Integer.parseInt in update accepts.
    answerField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    answerField.setSingleLine(true);
    answerField.setMaxLines(1);
    answerField.setCustomSelectionActionModeCallback(this);
    answerField.setOnLongClickListener(this);

    reset();
  }


  /* General */

  @Override
  public void open() {
    // open clears the field's editor action listener and moves focus to it; close binds this
    // object as the editor action and shows the keyboard.
    answerField.setOnEditorActionListener(null);
    KeyboardUtils.moveFocus(context, answerField, container);
  }

  @Override
  public void close() {
    AppContext.bindEditorAction(answerField, this);
    KeyboardUtils.showKeyboard(context, answerField);
  }

  @Override
  public void reset() {
    // The builder is shared through DateCache, so it is cleared first, and the question is copied
    // out with toString before anything else can reuse it.
    final StringBuilder textBuilder = DateCache.textBuilder;
    textBuilder.setLength(0);
    // Direction mark of the current language
    textBuilder.append(AppStartup.sRtl ? '\u200f' : '\u200e');
    int div = 1, ans = 1;
    switch (captchaMode) {
      case 1: {
        boolean ddfff = true;
        final int[] intArr = {0, 1, 2};
        // All signs and operands are drawn again on each pass, and text is added only on the pass
        // that is accepted, so the builder never holds rejected expressions.
        do {
          // Result is in [1, 89]
          final int sign1 = ReminderHelper.randomElement(intArr);
          final int sign2 = ReminderHelper.randomElement(intArr);
          // Where a sign is 2, the operands beside it are capped at 9 instead of 20; when sign1 is
          // 1, a2 starts at a1 and its upper bound is at least a1 + 1.
          final int a1 = ReminderHelper.randomInRange(2, sign1 == 2 ? 9 : 20);
          final int a2 = ReminderHelper.randomInRange(sign1 == 1 ? a1 : 2,
              sign1 == 2 || sign2 == 2 ?
              (sign1 == 1 ? Math.max(a1 + 1, 9) : 9) : (sign1 == 1 ?
                  Math.max(a1 + 1, 20) : 20));
          final int a3 = ReminderHelper.randomInRange(2, sign2 == 2 ?
              9 : 20);
          ans = m_2.z(a1, sign1, a2, sign2, a3);

          if (1 <= ans && ans < 90) {
            // Each operand is wrapped in U+2066 (left-to-right isolate) and U+2069 (pop
            // directional isolate), so multi-digit numbers stay as isolated left-to-right runs
            // whatever the language direction.
            textBuilder.append('\u2066')
                .append(a1)
                .append('\u2069');
            textBuilder.append(m_2.u0(sign1));
            textBuilder.append('\u2066')
                .append(a2)
                .append('\u2069');
            textBuilder.append(m_2.u0(sign2));
            textBuilder.append('\u2066')
                .append(a3)
                .append('\u2069');

            ddfff = false;
          }
        } while (ddfff);

        break;
      }
      case 2: {
        final int[] intArr = {0, 1, 2};
        final int sign1 = ReminderHelper.randomElement(intArr);
        final int sign2 = ReminderHelper.randomElement(intArr);

        final int a1 = ReminderHelper.randomInRange(2,
            sign1 != 2 ? 25 : 9);
        final int a2 = ReminderHelper.randomInRange(2,
            sign1 == 2 || sign2 == 2 ? 9 : 25);
        final int a3 = ReminderHelper.randomInRange(2,
            sign2 != 2 ? 25 : 9);
        // Unlike mode 1, this result is not range-checked and is used whatever it is.
        ans = m_2.z(a1, sign1, a2, sign2, a3);

        textBuilder.append('\u2066')
            .append(a1)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign1));
        textBuilder.append('\u2066')
            .append(a2)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign2));
        textBuilder.append('\u2066')
            .append(a3)
            .append('\u2069');
        break;
      }
      case 3: {
        boolean not_divisible;
        final int[] intArr = {0, 1, 2};
        final int sign1 = ReminderHelper.randomElement(intArr);
        final int sign2 = ReminderHelper.randomElement(intArr);
        final int sign3 = ReminderHelper.randomElement(intArr);
        final int a1 = ReminderHelper.randomInRange(2, sign1 == 2 ? 9 : 26);
        final int a2 = ReminderHelper.randomInRange(2, sign1 == 2 || sign2 == 2 ?
            9 : 26);
        final int a3 = ReminderHelper.randomInRange(2, sign2 == 2 || sign3 == 2 ?
            9 : 26);
        final int a4 = ReminderHelper.randomInRange(2, sign3 == 2 ? 9 : 26);

        // Evaluate with operator precedence (signs 0, 1 bind weaker than 2, 3)
        if ((0 <= sign1 && sign1 < 2) && (2 <= sign2 && sign2 < 4) && (2 <= sign3 && sign3 < 4)) {
          // The nesting follows which signs are below 2: for example sign1 0 with sign2 and sign3
          // both 2 combines a2, a3 and a4 first and joins a1 last. Patterns not listed, including
          // all three signs in the same group, nest strictly from left to right.
          ans = m_2.B(a1, sign1,
              m_2.B(
                  m_2.B(a2, sign2, a3), sign3, a4));
        }
        else if ((2 <= sign1 && sign1 < 4) && (0 <= sign2 && sign2 < 2) && (2 <= sign3 && sign3 < 4)) {
          ans = m_2.B(m_2.B(a1, sign1, a2), sign2,
              m_2.B(a3, sign3, a4));
        }
        else if ((0 <= sign1 && sign1 < 2) && (2 <= sign2 && sign2 < 4) && (0 <= sign3 && sign3 < 2)) {
          ans = m_2.B(m_2.B(
                  a1, sign1,
                  m_2.B(a2, sign2, a3)), sign3, a4);
        }
        else if ((0 <= sign1 && sign1 < 2) && (0 <= sign2 && sign2 < 2) && (2 <= sign3 && sign3 < 4)) {
          ans = m_2.B(m_2.B(a1, sign1, a2), sign2,
              m_2.B(a3, sign3, a4));
        }
        else {
          ans = m_2.B(m_2.B(m_2.B(
                  a1, sign1, a2), sign2, a3), sign3, a4);
        }

        textBuilder.append('\u2066')
            .append(a1)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign1));
        textBuilder.append('\u2066')
            .append(a2)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign2));
        textBuilder.append('\u2066')
            .append(a3)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign3));
        textBuilder.append('\u2066')
            .append(a4)
            .append('\u2069');

        // Searching a divisor of ans for an extra division step
        not_divisible = true;
        // The first search starts at a random value and only checks up to 9; e.g. ans 24 with a
        // start of 5 tries 5, then takes 6. If nothing from there divides, the second loop retries
        // from 2. If still nothing divides, div stays 1 and no wrapper is added. An ans of 0
        // matches the first value tried.
        for (int i = ReminderHelper.randomInRange(2, 9); i <= 9; i++) {
          if (ans % i == 0) {
            div = i;
            ans = m_2.B(ans, 3, i);
            not_divisible = false;
            break;
          }
        }
        if (not_divisible) {
          for (int i = 2; i <= 9; i++) {
            if (ans % i == 0) {
              div = i;
              ans = m_2.B(ans, 3, i);
              not_divisible = false;
              break;
            }
          }
        }
        break;
      }
      case 0:
      default:
        final int[] intArr = {0, 2};
        final int sign = ReminderHelper.randomElement(intArr);
        final int a1 = ReminderHelper.randomInRange(2, sign == 2 ? 9 : 15);
        final int a2 = ReminderHelper.randomInRange(2, sign == 2 ? 9 : 15);
        ans = m_2.B(a1, sign, a2);
        textBuilder.append('\u2066')
            .append(a1)
            .append('\u2069');
        textBuilder.append(m_2.u0(sign));
        textBuilder.append('\u2066')
            .append(a2)
            .append('\u2069');
    }

    // Only mode 3 with a divisor found gets the wrapper; the parentheses go around the whole text,
    // including the leading direction mark, and the divisor follows, e.g. (…)/6.
    if (captchaMode == 3 && div != 1)
      textBuilder.insert(0, '(').append(')')
          .append('/').append(div);

    // Finalizing question
    textBuilder.append('=');
    textBuilder.append('?');
    BidiUtils.format(textBuilder, AppStartup.sRetryCount);
    // Setting
    final String finalStr = textBuilder.toString();
    captchaAnswer = Integer.valueOf(ans);
    questionField.setText(finalStr);
    // Any earlier answer is selected, so typing replaces it.
    answerField.selectAll();
  }

  @Override
  // Options menu resource
  public int getIndex() {
    return R.menu.menu_frag_apply;
  }

  @Override
  public void update() {
    // Blank or non-numeric input reports false; the return inside the try stops the false call
    // after a successful parse, e.g. answer 12 with input "12" reports true.
    final String inputVal = answerField.getText().toString();
    if (!StringUtils.isBlank(inputVal)) {
      try {
        host.onSwitchChanged(captchaAnswer == Integer.parseInt(inputVal));
        return;
      } catch (NumberFormatException e) {
        // Nothing todo
      }
    }
    host.onSwitchChanged(false);
  }

  @Override
  public String getTitle() {
    return context.getString(R.string.captcha_title,
        context.getString(R.string.c_integers));
  }


  /* TextViewAction */

  @Override
  public void applyToView(final TextView textView) {
    // Runs the same check as update.
    update();
  }


  /* Callback */

  @Override
  public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
    // Returning false stops the selection action mode from starting, so the copy and paste bar
    // does not appear on the answer field.
    return false;
  }

  @Override
  public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
    return false;
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
    return false;
  }

  @Override
  public void onDestroyActionMode(final ActionMode mode) {

  }


  /* Captcha answer cannot be copied/pasted */

  @Override
  public boolean onLongClick(final View v) {
    // Returning true consumes the long press.
    return true;
  }

}
