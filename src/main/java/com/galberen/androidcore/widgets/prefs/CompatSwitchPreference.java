/*
 * A boolean preference row with a switch and separate summary text for the on and off states.
 * updateSummary loads the stored flag from EventBus.prefs() (false when missing) into the switch
 * and the summary. onClick flips the switch, writes the new flag and swaps the summary, unless a
 * pro-only row fails the billing check. Both summary strings fall back to "" when their attributes
 * are absent.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.kit.services.EventBus;
import androidx.activity.m_2;
import app.res.ResourceIds;
import app.res.CompatLayout;
import lib.core.ui.StyleableRes;
import app.assetpack.TaskUtils;
import themepreference.PreferenceItemView;

/**
 * Preference row with a switch control and distinct on/off summary text.
 */
public class CompatSwitchPreference extends PreferenceItemView {

  /**
   * Found in the inflated switch layout; its checked state mirrors the stored flag.
   */
  public SwitchCompat switchView;

  public String summaryOn;
  public String summaryOff;

  @Override
  public void updateSummary() {
    boolean checked = EventBus.prefs().get(getKey(), false);
    switchView.setChecked(checked);
    // Setting the summary here keeps it in step with the switch when the stored flag is reloaded.
    summaryView.setText(checked ? summaryOn : summaryOff);
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void onClick(@Nullable View v) {
    // For pro-only rows whose billing check fails, the offer is shown and nothing is toggled.
    if (proOnly && !TaskUtils.verifyBilling()) {
      m_2.Q().showProOffer();
    } else {
      // The new state is derived from the switch, not re-read from storage, so the switch must
      // match the stored flag beforehand.
      boolean checked = !switchView.isChecked();
      switchView.setChecked(checked);
      setValue(checked);
      summaryView.setText(checked ? summaryOn : summaryOff);
    }
  }

  public CompatSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(CompatLayout.ac_preference_switch, widgetContainer);
    switchView = widgetContainer.findViewById(ResourceIds.pref_switch);

    TypedArray a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatSwitchPreference,
            defStyleAttr,
            0
    );
    String summaryOns = a.getString(StyleableRes.CompatSwitchPreference_prefSummaryOn);
    summaryOn = summaryOns != null ? summaryOns : "";

    String summaryOffs = a.getString(StyleableRes.CompatSwitchPreference_prefSummaryOff);
    summaryOff = summaryOffs != null ? summaryOffs : "";
    a.recycle();

    // The switch keeps no saved state of its own, so updateSummary sets it from storage. It must
    // run after both summaries are read.
    switchView.setSaveEnabled(false);
    updateSummary();
  }

  public CompatSwitchPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatSwitchPreference(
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

  public CompatSwitchPreference(Context context) {
    this(context, null, 0, 6, null);
  }
}
