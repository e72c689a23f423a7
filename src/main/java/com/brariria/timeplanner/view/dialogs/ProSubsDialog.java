package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.ui.handlers.ReloadPinnedAction;

import materialdialog.DialogBuilder;

/**
 * A subscription plan before it is bought (PRO_SUBS_DLG): ID 0 is the three-month plan, 1 the
 * one-year plan. Subscribe starts the purchase of that plan.
 */
public class ProSubsDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Bundle args = requireArguments();
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(args.getInt("ID") == 0 ? R.string.three_months : R.string.one_year);
    builder.setMessage(R.string.pro_subs_msg);
    builder.positiveText(R.string.subscribe);
    builder.negativeText(R.string.cancel);
    builder.callback = new ReloadPinnedAction(args);
    return builder.build();
  }
}
