/*
 * Stores one string chosen from an entry-values array in EventBus.prefs() under the preference
 * key, with "" as default. getSelectedIndex turns the stored string back into a position in that
 * array. A tap in inline mode only reports the key, position and string to the listener. Otherwise
 * onPositive stores the string at the dialog's selected index, refreshes the summary and dismisses
 * the dialog.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.kit.services.EventBus;
import materialdialog.AppDialog;
import lib.core.ui.StyleableRes;
import themepreference.SingleChoicePreference;
import app.collections.ArrayUtils;

/**
 * List preference that stores one of the string entry values.
 */
public class CompatListStringPreference extends SingleChoicePreference
    implements AppDialog.ListCallback, AppDialog.ButtonCallback {

  /**
   * the string values, one of which is stored for the selected entry
   */
  public String[] entryValues;

  @Override
  public int getSelectedIndex() {
    // Scans backwards, so duplicates resolve to the last match: "a" in {"a", "b", "a"} gives 2. No
    // match gives 0.
    String value = getValue();
    for (int i = entryValues.length - 1; i >= 0; i--) {
      // areEqual treats two nulls as equal, and a null entry never matches a non-null value.
      if (Intrinsics.areEqual(entryValues[i], value)) {
        return i;
      }
    }
    return 0;
  }

  public final String getValue() {
    return EventBus.prefs().get(getKey(), "");
  }

  @Override
  public boolean onItemSelected(
          @Nullable AppDialog dialog,
          @Nullable View itemView,
          int position,
          @Nullable CharSequence text) {
    // Inline mode stores nothing; the listener gets the string at the tapped position, for example
    // "b" for position 1 of {"a", "b"}.
    if (isInlineMode) {
      OnStringItemSelectedListener listener = getOnItemSelectedListener();
      String item = ArrayUtils.getItem(entryValues, position);
      if (listener != null && item != null) {
        listener.onItemSelected(getKey(), position, item);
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
        String item = ArrayUtils.getItem(entryValues, which);
        if (item != null) {
          setValue(item);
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
  public OnStringItemSelectedListener onItemSelectedListener;

  public final OnStringItemSelectedListener getOnItemSelectedListener() {
    return onItemSelectedListener;
  }

  public final void setOnItemSelectedListener(OnStringItemSelectedListener value) {
    onItemSelectedListener = value;
  }

  public CompatListStringPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatListStringPreference,
            defStyleAttr,
            0
    );

    // A zero id means no values resource, so the array is empty.
    int entryValuesId = a.getResourceId(
            StyleableRes.CompatListIntegerPreference_prefEntryValues,
            0
    );

    boolean exists = entryValuesId != 0;
    entryValues = exists
            ? context.getResources().getStringArray(entryValuesId)
            : new String[]{};

    a.recycle();

    // Runs only after entryValues is set, because the summary relies on getSelectedIndex, which
    // reads it.
    setSummaryFromEntry();
  }

  public CompatListStringPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatListStringPreference(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int mask,
      DefaultConstructorMarker $constructor_marker) {
    // Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr; the one-argument constructor passes
    // 6 to reset both.
    this(
            context,
            (mask & 2) != 0 ? null : attrs,
            (mask & 4) != 0 ? 0 : defStyleAttr
    );
  }

  public CompatListStringPreference(Context context) {
    this(context, null, 0, 6, null);
  }

  /**
   * Receives the key, the tapped list position and the string stored at that position.
   */
  public interface OnStringItemSelectedListener {
    void onItemSelected(String key, int index, String item);
  }
}
