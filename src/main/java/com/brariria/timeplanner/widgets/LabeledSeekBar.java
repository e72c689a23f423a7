package com.brariria.timeplanner.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.core.ui.StyleableRes;
import app.settings.DateCache;
import app.text.BidiUtils;
import app.presenter.AppStartup;

import com.brariria.timeplanner.R;

/**
 * A vertical SeekBar with a text label. It has two modes: numeric with a suffix, or a fixed list
 * of labels.
 */
public class LabeledSeekBar extends LinearLayout
                            implements SeekBar.OnSeekBarChangeListener {

  public SeekBar seekBar;
  public TextView label;
  public OnValueSelectedListener valueListener;

  /*=================*
   * Configurations  *
   *=================*/

  // Min-max values
  public int minValue;
  public int maxValue;
  public int stepValue;

  /*======================*
   * Init Views           *
  *=======================*/

  public LabeledSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, -1);
  }

  public LabeledSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  /**
   *  Labels default format: the value followed by the suffix
   *  <p>
   *  Min and max values are used only if labels format is not used
   *
   * @param attrs AttributeSet for LabeledSeekBar
   * @param defStyleAttr default style attribute for LabeledSeekBar
   */
  public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);

    View rootView = LayoutInflater.from(context).inflate(R.layout.seek_bar_labeled, this);
    seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
    label = (TextView) rootView.findViewById(R.id.label);

    // Attribute indexes follow the order in StyleableRes.LabeledSeekBar. Defaults are max 10, min 0,
    // step 1.
    TypedArray style = context.obtainStyledAttributes(
                          attrs, StyleableRes.LabeledSeekBar, defStyleAttr, 0);

    // Set SeekBar id.
    seekBar.setId(style.getResourceId(9, R.id.seek_bar));
    // Max value
    maxValue = style.getInt(7, 10);
    // Min value
    minValue = style.getInt(8, 0);
    // Set steps for selected values.
    stepValue = style.getInt(2, 1);
    // SeekBar progress labels
    labels = style.getTextArray(3);
    // Label text size
    int textSize = style.getDimensionPixelSize(6, -1);
    if (textSize != -1) {
      label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    // Suffix for default labels format
    suffix = style.getString(5);
    if (suffix == null) suffix = "";
    // hasLabels is true when no label array is given; updateLabel then prints the number and
    // suffix.
    hasLabels = labels == null;
    if (!hasLabels) {
      // With a label array the range becomes 0..length-1, so progress indexes labels directly.
      minValue = 0;
      maxValue = labels.length - 1;
      // Localize the labels
      BidiUtils.postProcess(labels, AppStartup.sRetryCount);
    }
    // SeekBar width
    LayoutParams params = (LayoutParams) seekBar.getLayoutParams();
    int width = style.getDimensionPixelSize(1, -1);
    params.width = width;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    seekBar.setLayoutParams(params);

    // SeekBar horizontal padding
    int seekBarPadding = style.getDimensionPixelSize(0, -1);
    if (seekBarPadding != -1) {
      seekBar.setPadding(seekBarPadding, seekBar.getPaddingTop(),
                         seekBarPadding, seekBar.getPaddingBottom());
    }
    // Initialization SeekBar configurations
    seekBar.setMax(maxValue - minValue);
    seekBar.setOnSeekBarChangeListener(this);
    // Set default progress value
    seekBar.setProgress(0);
    updateLabel(0);

    // The TypedArray must be recycled after the last attribute read.
    style.recycle();
  }

  public final int getProgressValue() {
    return seekBar.getProgress();
  }

  public final void setProgressValue(int value) {
    if (value != seekBar.getProgress()) {
      seekBar.setProgress(value);
    }
  }

  public final void setProgressListener(OnValueSelectedListener listener) {
    valueListener = listener;
  }

  /*=====================*
   * Listener Callbacks  *
   *=====================*/

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (progress > maxValue) {
      progress = maxValue;
    } else if (progress < 0) {
      progress = 0;
    } else {
      // return value as per step value
      if (progress % stepValue != 0) {
        final float x = (float) progress / stepValue;
        progress = Math.round(x) * stepValue;
      }
    }
    // This runs for user and programmatic changes alike, so the listener also fires for
    // setProgressValue.
    seekBar.setProgress(progress);
    updateLabel(progress);
    if (valueListener != null) {
      valueListener.onValueSelected(getId(), progress);
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override public void onStopTrackingTouch(SeekBar seekBar) {}

  /*==================*
   * Helper Methods   *
   *==================*/

  // Labels
  public CharSequence[] labels;
  public boolean hasLabels;
  public String suffix;

  public final void updateLabel(int progress) {
    if (hasLabels) {
      // DateCache.textBuilder is shared, so it is cleared before each use.
      DateCache.textBuilder.setLength(0);
      // The value is wrapped in Unicode first-strong isolate marks
      DateCache.textBuilder.append('\u2066').append(progress + minValue).append('\u2069')
              .append(' ').append(suffix);
      BidiUtils.postProcess(DateCache.textBuilder, AppStartup.sRetryCount);
      label.setText(DateCache.textBuilder.toString());
    } else {
      label.setText(labels[progress]);
    }
  }

  /*=====================*
   * Callback Interface  *
   *=====================*/

  public interface OnValueSelectedListener {
    void onValueSelected(int seekId, int value);
  }

}
