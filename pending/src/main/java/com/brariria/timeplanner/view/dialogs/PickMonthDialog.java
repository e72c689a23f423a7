/*
 * Shows a year-and-month picker preset from the YEAR and MONTH arguments and reports a new choice
 * back through DialogLauncher.sendResult. onCreateDialog builds the picker, fills its wheel with
 * month names minus each array's first element, and registers the fragment as the date listener.
 * onDateSet then writes the tag and the picked values into the same arguments bundle before
 * sending it, so after any send that bundle holds the last reported month.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import kotlin.ranges.IntRange;

import modules.kit.base.utils.ColorUtils;
import app.assetpack.TaskUtils;
import modules.kit.core.res.Device;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import modules.kit.pickers.DatePickerBuilder;
import modules.kit.pickers.PickerDialog;
import modules.kit.theme.styles.DatePickerStyle;
import modules.kit.wheel.PickerWheel;
import modules.planner.app.control.launch.DialogLauncher;

public final class PickMonthDialog
    extends DialogFragment
    implements PickerDialog.OnDateSetListener {

  @Override
  public void onDateSet(final AppDialog dialog, final int year, final int month,
                        final int day, final int hour, final int minute, final int second) {
    // Day and time values are ignored, and only a change of year or month is sent, so confirming
    // the preset month sends nothing. The bundle is updated in place, so a later pick in this
    // fragment is compared against the month just sent rather than the original one.
    final Bundle args = requireArguments();
    if (args.getInt("YEAR") != year || args.getInt("MONTH") != month) {
      args.putString("TAG", "PICK_MONTH_DLG");
      args.putInt("YEAR", year);
      args.putInt("MONTH", month);
      DialogLauncher.sendResult(args);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Context context = requireContext();
    final Bundle args = requireArguments();
    final DatePickerBuilder builder = new DatePickerBuilder(context);
    builder.onDateSetListener = this;
    final DatePickerBuilder pickerBuilder = builder.setStyle(DatePickerStyle.theme);
    DatePickerBuilder.applyDate(pickerBuilder,
        args.getInt("YEAR"), args.getInt("MONTH"), 0, 4);
    final String[] monthNames = Device.monthNames;
    if (monthNames != null) {
      // The inclusive range 1..length-1 drops index 0, so a 13-element array gives 12 names; an
      // empty array gives an empty range.
      final String[] names = ColorUtils.sliceArray(monthNames, new IntRange(1, monthNames.length - 1));
      final PickerWheel wheel = pickerBuilder.wheel;
      wheel.setValues(names);
      wheel.monthNames = names;
    }
    final String[] shortMonthNames =
        context.getResources().getStringArray(R.array.months_short);
    if (shortMonthNames != null) {
      final String[] names = ColorUtils.sliceArray(shortMonthNames, new IntRange(1, shortMonthNames.length - 1));
      final PickerWheel wheel = pickerBuilder.wheel;
      // setValues runs again here after the full names, so when both arrays exist the short names
      // are the last values set on the wheel.
      wheel.setValues(names);
      wheel.shortMonthNames = names;
    }
    final DialogBuilder dlgBuilder = pickerBuilder
        .setTitleVisible(false)
        .setAccentColor(TaskUtils.accentColor)
        .setButtonColor(-2004318072);
    dlgBuilder.cancelable = true;
    dlgBuilder.canceledOnTouchOutside = true;
    dlgBuilder.softInputMode = 16;
    dlgBuilder.pickerMode = true;
    dlgBuilder.positiveText(R.string.ok);
    dlgBuilder.negativeText(R.string.cancel);
    return dlgBuilder.build();
  }
}
