package com.brariria.timeplanner.widgets.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ToggleButton;

import app.presenter.ReminderHelper;
import app.richtext.SpanType;
import app.richtext.ScaledSubscriptSpan;
import app.richtext.ScaledSuperscriptSpan;

import java.util.Arrays;

/**
 * <p>Extends {@link android.widget.EditText} so that formatting buttons
 * like bold, italics, etc. can be attached to modify the underlying Spannable.</p>
 */
@SuppressLint("AppCompatCustomView")
public class RichEditText
    extends MultiAutoCompleteTextView
    implements View.OnClickListener {

  /**
   * Slots indexed by style number 0 to 5, matching the SpanType each setter below assigns. A slot
   * stays null until its setter runs, and the loops skip null slots.
   */
  public final ToggleButton[] toggleButtons = new ToggleButton[6];
  /**
   * Per-style flags, rebuilt from the spans on every selection change. They use the same indices
   * as toggleButtons.
   */
  public final boolean[] activeStyles = new boolean[6];

  public final ToggleButton[] getToggles() {
    return toggleButtons;
  }

  /**
   * Text length after the previous change. The watcher compares against it to tell insertions from
   * deletions. It starts at 0, so the first change counts its whole length as inserted.
   */
  public int lastTextLength;

  public RichEditText(Context context) {
    super(context);
    init();
  }

  public RichEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RichEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Called from every constructor, so the style watcher is attached however the view is created.
   */
  public final void init() {
    addTextChangedListener(new SpanStyleWatcher());
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE |
        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  }

  @Override
  public final boolean isSuggestionsEnabled() {
    return false;
  }

  public Spanned getSpannedText() {
    return getText();
  }

  public String getStringText() {
    return getText().toString();
  }

  public void setSpannedText(Spanned spanned) {
    setText(spanned);
  }

  public void setStringText(String string) {
    setText(string);
  }

  // Image getters are not used; the call is ignored.
  public void setImageGetter(Html.ImageGetter getter) {
  }

  /**
   * Composing text is cleared first, so the input method's in-progress span is not serialized with
   * the text.
   */
  public final String getSerializedText() {
    clearComposingText();
    return ReminderHelper.toMarkup(getText());
  }

  public final void setSerializedText(String serialized) {
    setText(ReminderHelper.fromMarkup(serialized));
  }

  /* From listener to style exist checkboxes */

  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
    // The EditText constructor can trigger a selection change before this subclass's field
    // initializers have run, so both arrays may still be null here.
    if (activeStyles == null || toggleButtons == null) {
      return;
    }
    Arrays.fill(activeStyles, false);
    // If the cursor is at the text that already has styling,
    // then the checkbox must be already checked.
    if (selStart > 0 && selStart == selEnd) {
      // At a bare caret only spans covering the character just before it count. For example, a
      // caret at 5 checks the range 4..5.
      Spannable spn = getText();
      CharacterStyle[] csCur = spn.getSpans(selStart - 1, selStart, CharacterStyle.class);
      for (int i = 0; i < csCur.length; i++) {
        for (int st = 0; st < activeStyles.length; st++) {
          if (SpanType.isStyleOf(st, csCur[i])) {
            if (spn.getSpanStart(csCur[i]) != spn.getSpanEnd(csCur[i])) {
              activeStyles[st] = true;
            } else { // Oops, appeared garbage style, let's delete it
              // Zero-length spans of a known style are dropped here as leftovers rather than
              // checking their button.
              spn.removeSpan(csCur[i]);
            }
          }
        }
      }
    } else {
      // Active checkboxes for multiselection
      CharacterStyle[] csCur = getText().getSpans(selStart, selEnd, CharacterStyle.class);
      for (int i = 0; i < csCur.length; i++) {
        for (int st = 0; st < activeStyles.length; st++) {
          if (SpanType.isStyleOf(st, csCur[i])) {
            activeStyles[st] = true;
          }
        }
      }
    }
    for (int st = 0; st < toggleButtons.length; st++) {
      if (toggleButtons[st] != null) {
        if (activeStyles[st]) {
          toggleButtons[st].setChecked(true);
        } else {
          toggleButtons[st].setChecked(false);
        }
      }
    }
  }

  /* Actions to style selection */

  public void setClearButton(View clear) {
    clear.setOnClickListener(view -> setText(""));
  }

  /**
   * Each setter stores its button at the slot equal to its SpanType style. onClick and
   * onSelectionChanged rely on that match.
   */
  public void setBoldToggleButton(ToggleButton toggleButton) {
    toggleButtons[0] = toggleButton;
    toggleButton.setTag(new SpanType(0));
    toggleButton.setOnClickListener(this);
  }

  public void setItalicsToggleButton(ToggleButton toggleButton) {
    toggleButtons[1] = toggleButton;
    toggleButton.setTag(new SpanType(1));
    toggleButton.setOnClickListener(this);
  }

  public void setHighlightToggleButton(ToggleButton toggleButton) {
    toggleButtons[2] = toggleButton;
    toggleButton.setTag(new SpanType(2));
    toggleButton.setOnClickListener(this);
  }

  public void setStrikeToggleButton(ToggleButton toggleButton) {
    toggleButtons[3] = toggleButton;
    toggleButton.setTag(new SpanType(3));
    toggleButton.setOnClickListener(this);
  }

  public void setSubToggleButton(ToggleButton toggleButton) {
    toggleButtons[4] = toggleButton;
    toggleButton.setTag(new SpanType(4));
    toggleButton.setOnClickListener(this);
  }

  public void setSupToggleButton(ToggleButton toggleButton) {
    toggleButtons[5] = toggleButton;
    toggleButton.setTag(new SpanType(5));
    toggleButton.setOnClickListener(this);
  }

  /**
   * Apply the style when button clicked
   */
  @Override
  public void onClick(View buttonView) {
    // The tag comes from the set...ToggleButton methods. Any other clicked view must carry a
    // SpanType and be a ToggleButton.
    SpanType tagFormat = (SpanType) buttonView.getTag();
    boolean isTagChecked = ((ToggleButton) buttonView).isChecked();
    int selStart = getSelectionStart();
    int selEnd = getSelectionEnd();
    int start, end;
    // A backward drag gives selStart > selEnd, so the bounds are swapped to keep start <= end.
    if (selStart > selEnd) {
      start = selEnd;
      end = selStart;
    } else {
      start = selStart;
      end = selEnd;
    }

    Spannable spn = getText();
    // With no selection the style targets the word around the caret, delimited by space or
    // newline.
    if (start == end) {
      // Find appropriate word
      do {
        // The back scan stops on the delimiter itself. For "ab cd" with the caret at 4, start
        // becomes 2 (the space) and end becomes 5. A caret at 0 gives -1, which is clamped to 0.
        --start;
      } while (start > 0 && spn.charAt(start) != ' ' && spn.charAt(start) != '\n');

      int spnLen = spn.length();
      if (start < 0) {
        start = 0;
      }

      for (end = selEnd; 0 <= end && end < spnLen; end++) {
        char ch = spn.charAt(end);
        if (ch == ' ' || ch == '\n') {
          break;
        }
      }
      if (end < 0 || end > spnLen) {
        end = spnLen;
      }
      // Reached for empty text, or when the caret sits between two delimiters.
      if (start == end) {
        return;
      }

      // Spans of this style inside the word are cut out first. Unchecking leaves the word plain,
      // and checking reapplies the style once over the whole word without overlap.
      removeMatchingSpans(tagFormat, spn, start, end, tagFormat.getSpanClass());
      if (isTagChecked) {
        // For exclusive tags, spans of tagFormat.spanClass are stripped. If that class is
        // subscript or superscript and something was removed, button 4 or 5 is unchecked.
        if (tagFormat.isExclusive()) {
          Class<?> exCls = tagFormat.spanClass();
          if (exCls == ScaledSubscriptSpan.class) {
            if (removeMatchingSpans(tagFormat, spn, start, end, exCls)) {
              toggleButtons[4].setChecked(false);
            }
          }
          if (exCls == ScaledSuperscriptSpan.class) {
            if (removeMatchingSpans(tagFormat, spn, start, end, exCls)) {
              toggleButtons[5].setChecked(false);
            }
          }
        }
        SpanType.SpanApplier.applySpan(tagFormat.kind, spn, start, end);
      }
      // Modify style
    } else {
      // With a range the click works on the text, not the button state. If any matching span was
      // removed the range is left unstyled; otherwise the style is applied.
      if (!removeMatchingSpans(tagFormat, spn, start, end, tagFormat.getSpanClass())) {
        if (tagFormat.isExclusive()) {
          Class<?> exCls = tagFormat.spanClass();
          if (exCls == ScaledSubscriptSpan.class) {
            if (removeMatchingSpans(tagFormat, spn, start, end, exCls)) {
              toggleButtons[4].setChecked(false);
            }
          }
          if (exCls == ScaledSuperscriptSpan.class) {
            if (removeMatchingSpans(tagFormat, spn, start, end, exCls)) {
              toggleButtons[5].setChecked(false);
            }
          }
        }
        SpanType.SpanApplier.applySpan(tagFormat.kind, spn, start, end);
      }
    }
  }

  /**
   * Iterate over the Spannable, remove matching spans between start and end,
   * keeping the parts of them that lie outside the region.
   * Returns whether any span was removed.
   */
  public final boolean removeMatchingSpans(SpanType tag,
                                           Spannable spn,
                                           int start,
                                           int end,
                                           Class<?> kind) {
    boolean res = false;
    Object[] spans = spn.getSpans(start, end, kind);
    for (int i = 0; i < spans.length; i++) {
      CharacterStyle ss = (CharacterStyle) spans[i];
      // For exclusive tags every span of the requested kind is removed, whatever its style.
      if (SpanType.isStyleOf(tag.kind, ss) || tag.isExclusive()) {
        int spnStart = spn.getSpanStart(spans[i]);
        int spnEnd = spn.getSpanEnd(spans[i]);
        int fragKind = tag.kind;
        if (!SpanType.isStyleOf(tag.kind, ss)) {
          for (int st = 0; st < toggleButtons.length; st++) {
            if (SpanType.isStyleOf(st, ss)) {
              fragKind = st;
              break;
            }
          }
        }
        spn.removeSpan(spans[i]);
        if (spnStart != -1 && spnEnd != -1) {
          // The pieces outside start..end are re-created with the removed span's style. For example, a span 2..10
          // cut by the region 4..6 becomes 2..4 and 6..10.
          if (spnStart < start) { // set the fragment before
            int ep = spnEnd > start ? start : spnEnd;
            SpanType.SpanApplier.applySpan(fragKind, spn, spnStart, ep); // set
          }
          if (end < spnEnd) { // set the fragment after
            SpanType.SpanApplier.applySpan(fragKind, spn, end, spnEnd); // set
          }
        }
        res = true;
      }
    }
    return res;
  }

  /**
   * Used to reactivate presets after some string is added to the text
   */
  public class SpanStyleWatcher
      implements TextWatcher {

    /**
     * Scratch flags, cleared and refilled on each qualifying change.
     */
    public final boolean[] appliedStyles = new boolean[6];

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // The selection is -1 when there is none. Clamping it to 0 skips the extension step below.
      int selStart = Selection.getSelectionStart(getText());
      if (selStart < 0) {
        selStart = 0;
      }
      // Positive only for insertions. Typing one character gives 1, and pasting three gives 3.
      int delta = s.length() - lastTextLength;
      // Check any checked boxes
      boolean checked = false;
      for (int st = 0; st < toggleButtons.length; st++) {
        if (toggleButtons[st] != null && toggleButtons[st].isChecked()) {
          checked = true;
          break;
        }
      }
      // If text have some styles, and pointer moves to the right we increase span for this style
      if (selStart > 0 && checked && delta > 0) {
        Arrays.fill(appliedStyles, false);
        CharacterStyle[] csCur = s.getSpans(selStart - 1, selStart, CharacterStyle.class);
        for (int i = 0; i < csCur.length; i++) {
          for (int st = 0; st < appliedStyles.length; st++) {
            if (SpanType.isStyleOf(st, csCur[i])) {
              appliedStyles[st] = true;
            }
          }
        }
        for (int ast = 0; ast < appliedStyles.length; ast++) {
          // Only checked styles not already covering the character before the caret are applied,
          // over the inserted text. Typing one character with the caret moving to 5 gives 4..5.
          // Pasting three ending at 8 gives min(7, 5)..8, which is 5..8.
          if (toggleButtons[ast] != null && toggleButtons[ast].isChecked() && !appliedStyles[ast]) {
            SpanType.SpanApplier.applySpan(ast, s, Math.min(selStart - 1, selStart - delta), selStart);
          }
        }
      }
      // Updated after every change, including deletions and setText, so the next delta is measured
      // from the current text.
      lastTextLength = s.length();
    }
  }

}
