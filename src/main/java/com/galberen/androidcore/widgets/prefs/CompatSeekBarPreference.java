/*
 * Edits an integer through a seek bar in one of two modes. In range mode the bar spans minValue to
 * maxValue and the label shows the number with a suffix. In entry mode, chosen when an entries
 * attribute exists, each bar position selects an entry and an optional icon. The field progress
 * holds the value minus minValue. onProgressChanged clamps and snaps it and updates the label. The
 * value is written to EventBus.prefs() and reported to the listener only in onStopTrackingTouch,
 * while updateSummary reads the stored value back into progress, bar and label.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.kit.services.EventBus;
import androidx.activity.m_2;
import app.presenter.AppStartup;
import app.res.ResourceIds;
import app.res.CompatLayout;
import lib.core.ui.StyleableRes;
import app.assetpack.TaskUtils;
import themepreference.PreferenceItemView;
import app.collections.ArrayUtils;
import app.text.BidiUtils;

/**
 * Preference with a seek bar that edits an integer value or picks one of the entries.
 */
public final class CompatSeekBarPreference extends PreferenceItemView
    implements SeekBar.OnSeekBarChangeListener {

  /**
   * Forced to 0 in entry mode, so the progress equals the entry index.
   */
  public int minValue;
  public int maxValue;
  /**
   * Step size for snapping; it must be at least 1, since onProgressChanged takes the progress
   * modulo this value.
   */
  public int interval;
  public String summarySuffix;
  /**
   * Shown in place of a number at progress 0 or below, and only when the attribute was set.
   */
  public String summaryOff;
  public SeekBar seekBar;
  public TextView label;
  public boolean isRangeMode;
  @Nullable
  public CharSequence[] entries;
  /**
   * Stays open for the life of the view and is indexed by entry position to find that entry's
   * icon.
   */
  public TypedArray entryIcons;
  public boolean showSummaryOff;

  public final void updateLabel(int value) {
    // The argument is a bar position, not the stored value. With minValue 5 and suffix "px",
    // position 3 shows "8 px". With summaryOff set, position 0 shows summaryOff although the value
    // is 5.
    if (isRangeMode) {
      if (showSummaryOff && value <= 0) {
        label.setText(summaryOff);
      } else {
        // The number is wrapped in left-to-right isolate marks
        label.setText(ArrayUtils.isolate(
                "\u2066" + (value + minValue) + "\u2069 " + summarySuffix
        ));
      }
    } else {
      if (entries != null) {
        // In entry mode the position indexes the entries directly.
        CharSequence item = ArrayUtils.getItem(entries, value);
        if (item != null) {
          label.setText(BidiUtils.formatText(item, AppStartup.sRetryCount));
        }
      }
      if (entryIcons != null) {
        // A slot without an icon reads as -1 and hides the icon view.
        int icon = entryIcons.getResourceId(value, -1);
        if (icon != -1) {
          iconView.setImageResource(icon);
          iconView.setVisibility(View.VISIBLE);
        } else {
          iconView.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * The last accepted bar position; each change is compared against it.
   */
  public int progress;
  /**
   * Limits the pro offer to once per drag; onStopTrackingTouch clears it.
   */
  public boolean promoShown;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // This also ends the callbacks caused by the setProgress calls below, which report the
    // position already stored.
    if (progress == this.progress) {
      return; // same values
    }

    // Pro-only bars snap back to the last accepted position when billing verification fails.
    if (proOnly && !TaskUtils.verifyBilling()) {
      seekBar.setProgress(this.progress);
      if (!promoShown) {
        m_2.Q().showProOffer();
        promoShown = true;
      }
    } else {
      // Out-of-range positions are clamped and not snapped. In-range ones round to the nearest
      // step: with interval 5, position 7 becomes 5 and position 8 becomes 10.
      if (progress > maxValue - minValue) {
        progress = maxValue - minValue;
      } else if (progress < 0) {
        progress = 0;
      } else if ((progress % interval) != 0) {
        progress = ArrayUtils.roundToInt((float) progress / (float) interval) * interval;
      }

      this.progress = progress;

      updateLabel(progress);
      seekBar.setProgress(progress);
    }
  }

  public OnSeekBarPreferenceChangeListener onSeekBarPreferenceChangeListener;

  public final OnSeekBarPreferenceChangeListener getOnSeekBarPreferenceChangeListener() {
    return onSeekBarPreferenceChangeListener;
  }

  public final void setOnSeekBarPreferenceChangeListener(OnSeekBarPreferenceChangeListener value) {
    onSeekBarPreferenceChangeListener = value;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Runs after every drag, including one undone by the pro check, and stores minValue plus the
    // position: 5 + 3 = 8.
    int newValue = minValue + progress;
    setValue(newValue);
    OnSeekBarPreferenceChangeListener listener = getOnSeekBarPreferenceChangeListener();
    if (listener != null) {
      listener.onValueChanged(getKey(), newValue);
    }
    promoShown = false;
  }

  @Override
  public void updateSummary() {
    // An empty key skips loading. A missing value defaults to 2, so with minValue 0 the bar starts
    // at position 2.
    if (!"".contentEquals(getKey())) {
      int progress = EventBus.prefs().get(getKey(), 2) - minValue;
      this.progress = progress;
      seekBar.setProgress(progress);
      updateLabel(progress);
    }
  }

  public CompatSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Preference layout: the bar and label are inflated below the title in a vertical widgetContainer,
    // and the summary is hidden since the label shows the value.
    widgetContainer.setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(CompatLayout.ac_preference_seek_bar, widgetContainer);
    label = widgetContainer.findViewById(ResourceIds.pref_label);

    // The summary row is hidden because the label below the bar shows the value.
    summaryView.setVisibility(View.GONE);

    // The row itself does not react to taps; all input comes from the bar.
    setOnClickListener(null);
    setClickable(false);

    SeekBar bar = widgetContainer.findViewById(ResourceIds.pref_seek_bar);
    // The bar keeps no saved state of its own, so after recreation its position comes only from
    // updateSummary.
    bar.setSaveEnabled(false);
    seekBar = bar;

    TypedArray a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatSeekBarPreference,
            defStyleAttr,
            0
    );

    minValue = a.getInt(StyleableRes.CompatSeekBarPreference_prefMinVal, 0);
    maxValue = a.getInt(StyleableRes.CompatSeekBarPreference_prefMaxVal, 10);
    interval = a.getInt(StyleableRes.CompatSeekBarPreference_prefInterval, 1);
    summarySuffix = a.getString(StyleableRes.CompatSeekBarPreference_prefSummarySuffix);
    summaryOff = a.getString(StyleableRes.CompatSeekBarPreference_prefSummaryOff);
    entries = a.getTextArray(StyleableRes.CompatSeekBarPreference_prefEntries);

    // Entries absent means range mode; a present entries array switches to entry mode.
    boolean isRangeMode = entries == null;
    this.isRangeMode = isRangeMode;

    if (isRangeMode) {
      if (summarySuffix == null) {
        summarySuffix = "";
      }
      // The off text is used only if the attribute supplied one.
      showSummaryOff = summaryOff != null;
    } else {
      minValue = 0;
      // Entry mode spans positions 0 to entries.length - 1; five entries give a maximum of 4.
      maxValue = entries != null ? entries.length - 1 : 0;
      int entryIconsId = a.getResourceId(
              StyleableRes.CompatSeekBarPreference_prefEntryIcons,
              -1
      );
      if (entryIconsId != -1) {
        entryIcons = context.getResources().obtainTypedArray(entryIconsId);
      }
    }

    int barId = a.getResourceId(StyleableRes.CompatSeekBarPreference_prefSeekBarId, 0);
    if (barId != 0) {
      seekBar.setId(barId);
    }

    a.recycle();

    // The maximum is set before updateSummary so the initial position fits the bar's range. The
    // listener is attached last, so the initial setProgress does not run onProgressChanged.
    seekBar.setMax(maxValue - minValue);
    updateSummary();
    seekBar.setOnSeekBarChangeListener(this);
  }

  public CompatSeekBarPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatSeekBarPreference(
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

  public CompatSeekBarPreference(Context context) {
    this(context, null, 0, 6, null);
  }

  /**
   * Receives the stored value, minValue plus the bar position, not the position itself.
   */
  public interface OnSeekBarPreferenceChangeListener {
    void onValueChanged(@NonNull String key, int value);
  }
}
