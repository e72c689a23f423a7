/*
 * Stores one integer chosen from an entry-values array in EventBus.prefs() under the preference
 * key, with 0 as default. getSelectedIndex maps the stored value back to its list position, and
 * list positions index entryValues directly. A tap in inline mode only reports the choice to the
 * listener without storing it. Otherwise it goes to onPositive, which stores the value, refreshes
 * the summary and closes the dialog.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.kit.services.EventBus;
import materialdialog.AppDialog;
import lib.core.ui.StyleableRes;
import themepreference.SingleChoicePreference;
import app.collections.ArrayUtils;

/**
 * List preference that stores one of the integer entry values.
 */
public class CompatListIntegerPreference extends SingleChoicePreference
    implements AppDialog.ListCallback, AppDialog.ButtonCallback {

  /**
   * Empty when the attribute is missing, so no value matches and getSelectedIndex returns 0.
   */
  public int[] entryValues;

  @Override
  public int getSelectedIndex() {
    // The first match wins. A value not in the array, for example 7 with values {1, 5, 9}, falls
    // back to index 0.
    int value = getValue();

    for (int i = 0, len = entryValues.length; i < len; i++) {
      if (entryValues[i] == value) {
        return i;
      }
    }
    return 0;
  }

  public final int getValue() {
    return EventBus.prefs().get(getKey(), 0);
  }

  @Override
  public boolean onItemSelected(
          @Nullable AppDialog dialog,
          @Nullable View itemView,
          int position,
          @Nullable CharSequence text) {
    // Inline mode stores nothing. The listener gets key, position and value: position 2 of {1, 5,
    // 9} reports 9.
    if (isInlineMode) {
      OnIntegerItemSelectedListener listener = getOnItemSelectedListener();
      Integer item = ArrayUtils.getItem(entryValues, position);
      if (listener != null && item != null) {
        listener.onItemSelected(getKey(), position, item.intValue());
      }
    } else {
      onPositive(dialog);
    }
    // Returns true in both branches.
    return true;
  }

  @Override
  public void onPositive(@Nullable AppDialog dialog) {
    if (dialog != null) {
      int which = dialog.getSelectedIndex();
      // A disabled index leaves the stored value unchanged, but the dialog is still dismissed.
      if (isIndexEnabled(which)) {
        Integer item = ArrayUtils.getItem(entryValues, which);
        if (item != null) {
          setValue(item.intValue());
          // The summary is refreshed after the write, so it shows the new entry.
          setSummaryFromEntry();
        }
      }
    }

    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Null by default; only inline-mode taps reach it.
   */
  public CompatListIntegerPreference.OnIntegerItemSelectedListener onItemSelectedListener;

  public final OnIntegerItemSelectedListener getOnItemSelectedListener() {
    return onItemSelectedListener;
  }

  public final void setOnItemSelectedListener(OnIntegerItemSelectedListener value) {
    onItemSelectedListener = value;
  }

  public CompatListIntegerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatListIntegerPreference,
            defStyleAttr,
            0
    );

    int entryValuesId = a.getResourceId(
            StyleableRes.CompatListIntegerPreference_prefEntryValues,
            0
    );

    // A zero id means the attribute is absent, so an empty array is used.
    boolean exists = entryValuesId != 0;
    entryValues = exists
            ? context.getResources().getIntArray(entryValuesId)
            : new int[]{};

    a.recycle();

    // Runs only after entryValues is set, because the summary relies on getSelectedIndex, which
    // reads it.
    setSummaryFromEntry();
  }

  public CompatListIntegerPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatListIntegerPreference(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int mask,
      DefaultConstructorMarker $constructor_marker) {
    // Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr; mask 4 keeps the given attrs.
    this(
            context,
            (mask & 2) != 0 ? null : attrs,
            (mask & 4) != 0 ? 0 : defStyleAttr
    );
  }

  public CompatListIntegerPreference(Context context) {
    this(context, null, 0, 6, null);
  }

  /**
   * Receives the key, the tapped list position and the integer value at that position.
   */
  public interface OnIntegerItemSelectedListener {
    void onItemSelected(String key, int index, int item);
  }
}
