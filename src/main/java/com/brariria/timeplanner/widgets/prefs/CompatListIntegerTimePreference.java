/*
 * An integer list preference whose entry labels are rebuilt from its integer values, each
 * formatted as a time of day. The constructor rebuilds them right after super, so any labels set
 * earlier are replaced and the summary reflects the new text.
 */
package com.brariria.timeplanner.widgets.prefs;

import android.content.Context;
import android.util.AttributeSet;

import app.format.BidiFormatter;

import com.galberen.androidcore.widgets.prefs.CompatListIntegerPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CompatListIntegerTimePreference
    extends CompatListIntegerPreference {

  /**
   * Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr. For example, mask 4 keeps attrs but
   * passes 0.
   */
  public CompatListIntegerTimePreference(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public CompatListIntegerTimePreference(Context context) {
    this(context, null, 0, 6, null);
  }

  public CompatListIntegerTimePreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatListIntegerTimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    refreshTimeEntries();
  }

  public final void refreshTimeEntries() {
    // A fresh array sized from entryValues keeps names and values the same length, one label per
    // value.
    entryNames = new CharSequence[entryValues.length];
    for (int i = 0, n = entryValues.length; i < n; ++i) {
      entryNames[i] = BidiFormatter.formatTimeOfDay(entryValues[i], 0, false);
    }

    // Called last so the summary is built from the new labels.
    updateSummary();
  }

}
