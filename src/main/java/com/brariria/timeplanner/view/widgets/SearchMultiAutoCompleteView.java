/*
 * Builds a search field with an icon and a tokenized multi-autocomplete text field, laid out in a
 * horizontal row where the field takes the remaining width. The icon shows the state: the search
 * icon when iconified (the field is hidden), back when expanded with an empty query, clear when
 * text is present. A click on the icon expands the field, clears it or collapses it, in that order
 * of checks. Each text change is passed to the query listener, and when the query turns empty or
 * non-empty an animation runs. An editor action submits the query. Every listener is optional and
 * skipped while null.
 */
package com.brariria.timeplanner.view.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;

import com.brariria.timeplanner.R;

import app.captcha.Refreshable;
import app.captcha.SearchIconAnimator;
import app.captcha.SearchIconResetListener;
import app.ui2.TextViewAction;

/**
 * Search field with tokenized autocompletion: an icon and a multi-autocomplete text field. When
 * iconified only the search icon shows; expanded, the icon is back (empty query) or clear.
 */
public class SearchMultiAutoCompleteView extends LinearLayout
    implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
  public final ImageView iconView;
  public final AppCompatMultiAutoCompleteTextView textField;
  /**
   * True while only the icon shows; it selects the icon image and whether a click expands.
   */
  private boolean iconified;
  /**
   * Whether the query was empty after the last change; comparing against it decides when the icon
   * animation runs.
   */
  private boolean wasEmpty = true;
  @Nullable private MultiAutoCompleteTextView.Tokenizer tokenizer;
  @Nullable private Refreshable searchListener;
  @Nullable private SearchView.OnQueryTextListener queryTextListener;
  @Nullable private TextViewAction editorEnterListener;
  @Nullable private SearchView.OnCloseListener closeListener;

  public SearchMultiAutoCompleteView(Context context) {
    this(context, null);
  }

  public SearchMultiAutoCompleteView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    iconView = new ImageView(context);
    iconView.setImageResource(R.drawable.abc_ic_search_api_material);
    iconView.setOnClickListener(this);
    addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    textField = new AppCompatMultiAutoCompleteTextView(context);
    textField.setId(R.id.search_multi_auto_complete_input_field);
    textField.setSingleLine(true);
    textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    // Suggestions appear from the first typed character.
    textField.setThreshold(1);
    textField.addTextChangedListener(this);
    textField.setOnEditorActionListener(this);
    // A width of 0 with weight 1 makes the field fill whatever the icon leaves.
    addView(textField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    // The view starts expanded; the query is empty then, so the back icon shows.
    setIconified(false);
  }

  public void setHintAndColor(int hintRes, int color) {
    textField.setHint(hintRes);
    textField.setHintTextColor(color);
    iconView.setColorFilter(color);
  }

  public boolean isIconified() {
    return iconified;
  }

  public void setIconified(boolean iconify) {
    iconified = iconify;
    textField.setVisibility(iconify ? GONE : VISIBLE);
    // Any image matrix left on the icon is cleared before the new image is set.
    iconView.setImageMatrix(null);
    iconView.setImageResource(iconify ? R.drawable.abc_ic_search_api_material
        : getQuery().length() == 0 ? R.drawable.abc_ic_ab_back_material
        : R.drawable.abc_ic_clear_material);
    // Kept in step with the icon just chosen, so the next text change compares against what is
    // shown.
    wasEmpty = getQuery().length() == 0;
  }

  public boolean isReadOnly() {
    return !textField.isEnabled();
  }

  public CharSequence getQuery() {
    return textField.getText();
  }

  public void setQuery(CharSequence query) {
    textField.setText(query);
    // The caret goes to the end of the new text; a null query skips the selection call.
    if (query != null) textField.setSelection(query.length());
  }

  public void setAdapter(ListAdapter adapter) {
    // The intersection cast is checked at run time, so an adapter that is not Filterable throws
    // ClassCastException here.
    textField.setAdapter((ListAdapter & android.widget.Filterable) adapter);
  }

  @Nullable
  public MultiAutoCompleteTextView.Tokenizer getTokenizer() {
    return tokenizer;
  }

  public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
    // The tokenizer is kept here as well, because getTokenizer returns this copy.
    this.tokenizer = tokenizer;
    textField.setTokenizer(tokenizer);
  }

  public void setOnSearchListener(@Nullable Refreshable listener) {
    searchListener = listener;
  }

  public void setOnQueryTextListener(@Nullable SearchView.OnQueryTextListener listener) {
    queryTextListener = listener;
  }

  public void setOnEditorEnterListener(@Nullable TextViewAction listener) {
    editorEnterListener = listener;
  }

  public void setOnCloseListener(@Nullable SearchView.OnCloseListener listener) {
    closeListener = listener;
  }

  /**
   * Iconified: expands and tells the search listener. Expanded: clears a query, or with an empty
   * query collapses unless the close listener takes the event.
   */
  @Override
  public void onClick(View v) {
    if (iconified) {
      setIconified(false);
      textField.requestFocus();
      // The search listener hears only about expansion, not about clearing or collapsing.
      if (searchListener != null) searchListener.refresh();
    } else if (getQuery().length() != 0) {
      // Clearing goes through setQuery, so afterTextChanged fires and the icon animates from clear
      // to back.
      setQuery("");
    } else if (closeListener == null || !closeListener.onClose()) {
      setIconified(true);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /** Passes the new text on, and turns the icon when the query becomes empty or non-empty. */
  @Override
  public void afterTextChanged(Editable s) {
    final boolean empty = s.length() == 0;
    // For example, typing the first character into an empty field runs the animation, while typing
    // a second one does not, since both states are non-empty; while iconified it never runs.
    if (!iconified && empty != wasEmpty) {
      final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
      animator.addUpdateListener(new SearchIconAnimator(this));
      animator.addListener(new SearchIconResetListener(this));
      animator.start();
    }
    wasEmpty = empty;
    // Called for every change, including those made by setQuery and setQuerySafe.
    if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Every editor action submits, whatever its actionId, including a key event with no IME
    // action.
    if (queryTextListener != null) queryTextListener.onQueryTextSubmit(getQuery().toString());
    if (editorEnterListener != null) editorEnterListener.applyToView(v);
    // Returning true reports the action as handled, so the default handling for it does not run.
    return true;
  }

  /** Sets the query; a null query clears it. */
  public void setQuerySafe(CharSequence query) {
    // A null query becomes an empty string before reaching setText and the selection.
    setQuery(query != null ? query : "");
  }

  public void initHint(int hintRes, int color) {
    // Same as setHintAndColor; the hint colour also tints the icon.
    setHintAndColor(hintRes, color);
  }

  public void setHintWithColor(int hintRes, int color) {
    // Another name for setHintAndColor.
    setHintAndColor(hintRes, color);
  }
}
