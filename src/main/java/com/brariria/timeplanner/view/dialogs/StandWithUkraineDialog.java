/*
 * Builds a dialog with a title, a message, a Cancel button and a custom layout holding three
 * donation buttons and a link button. The three donation buttons share one
 * PurchaseFragment.PlanClickListener, and the link button hands the stand_with_ukraine_url string
 * to a MultiActionClickListener with action 0.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.PurchaseFragment;

import app.ui.handlers.MultiActionClickListener;

import materialdialog.DialogBuilder;

/**
 * The three Ukraine donations and a link to other ways to help (STAND_WITH_UKRAINE_DLG).
 */
public class StandWithUkraineDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(R.string.stand_with_ukraine);
    builder.setMessage(R.string.stand_with_ukraine_msg);
    builder.customView(R.layout.dialog_stand_with_ukraine, true);
    builder.negativeText(R.string.cancel);
    // builder.customView is read only after customView(...) has set up the layout, so the lookups
    // below find this dialog's buttons.
    final View view = builder.customView;
    // This single listener instance is attached to all three donation buttons.
    final PurchaseFragment.PlanClickListener donate = new PurchaseFragment.PlanClickListener();
    view.findViewById(R.id.donate_ukraine_min_button).setOnClickListener(donate);
    view.findViewById(R.id.donate_ukraine_mid_button).setOnClickListener(donate);
    view.findViewById(R.id.donate_ukraine_max_button).setOnClickListener(donate);
    view.findViewById(R.id.stand_with_ukraine_link_button).setOnClickListener(
        new MultiActionClickListener(0, getString(R.string.stand_with_ukraine_url)));
    return builder.build();
  }
}
