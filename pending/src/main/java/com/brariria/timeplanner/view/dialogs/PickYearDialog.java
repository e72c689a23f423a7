/*
 * Shows a year-only date picker seeded with the YEAR argument and reports a newly picked year back
 * through DialogLauncher. onCreateDialog builds the picker and registers the fragment as its
 * date-set listener. onDateSet compares the picked year with the stored one, and only when they
 * differ does it write the new YEAR and a PICK_YEAR_DLG tag into the same arguments bundle before
 * sending it.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.kit.pickers.DatePickerBuilder;
import lib.kit.pickers.DateTimePicker;
import lib.kit.services.date.DatePickerStyle;
import app.assetpack.TaskUtils;
import lib.project.main.control.nav.DialogLauncher;

public final class PickYearDialog extends DialogFragment
    implements DateTimePicker.OnDateSetListener
{
  @Override
  public void onDateSet(AppDialog dialog, int year, int month,
                        int day, int hour, int minute, int second)
  {
    final Bundle arg = requireArguments();
    final int currYear = arg.getInt("YEAR");
    // Picking the year already shown sends nothing, so receivers only see real changes.
    if (currYear != year) {
      // The fragment's own arguments bundle is reused, so the new YEAR also stays there for the
      // next comparison.
      arg.putString("TAG", "PICK_YEAR_DLG");
      arg.putInt("YEAR", year);
      DialogLauncher.sendResult(arg);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Context context = requireContext();
    final Bundle args = requireArguments();
    final DatePickerBuilder pickerBuilder = new DatePickerBuilder(context);
    // The listener is set before the builder is turned into a dialog, so confirming the picker
    // reaches onDateSet.
    pickerBuilder.onDateSetListener = this;
    final DatePickerBuilder yearBuilder = pickerBuilder.setMode(DatePickerStyle.YEAR);
    DatePickerBuilder.setDate(yearBuilder, args.getInt("YEAR"), 0, 0, 6);
    final DialogBuilder builder =
        yearBuilder
            .setDD_MM_YYYY(false)
            .setHeaderTextColor(TaskUtils.primaryTextColor)
            .setStartYearColor(0x88888888);
    builder.autoDismiss = true;
    builder.cancelable = true;
    builder.softInputMode = 16;
    builder.canceledOnTouchOutside = true;
    builder.positiveText(com.brariria.timeplanner.R.string.ok);
    builder.negativeText(com.brariria.timeplanner.R.string.cancel);

    return builder.build();
  }
}
