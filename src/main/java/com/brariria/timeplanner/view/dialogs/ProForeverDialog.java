/*
 * Shows a price choice for the pro upgrade as three radio buttons in a custom view, with get and
 * cancel buttons. Each button's label comes from the arguments, keyed by the string form of that
 * button's view id. The gold option is checked at start, and the choice is kept in priceGroup. The
 * button callback is a PriceClickListener built with this fragment.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.project.main.ui.listeners.PriceClickListener;

public class ProForeverDialog extends DialogFragment {
  public RadioGroup priceGroup;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.softInputMode = 2;
    builder.setTitle(com.brariria.timeplanner.R.string.get_pro_version_t);
    final DialogBuilder viewBuilder =
        builder.customView(com.brariria.timeplanner.R.layout.dialog_pro_price, true);
    viewBuilder.positiveText(com.brariria.timeplanner.R.string.get);
    viewBuilder.negativeText(com.brariria.timeplanner.R.string.cancel);
    // The listener gets this fragment, so it can reach priceGroup once the view is set up.
    viewBuilder.callback = new PriceClickListener(this);
    final AppDialog dialog = viewBuilder.build();
    final View view = dialog.builder.customView;
    // Labels and the default choice are only set when the custom view exists.
    if (view != null) {
      // Each label's key is the decimal string of the view id, so the caller must store the price
      // texts under those keys.
      final Bundle bundle = getArguments();
      ((RadioButton) view.findViewById(com.brariria.timeplanner.R.id.pro_silver_btn))
          .setText(bundle.getString(String.valueOf(com.brariria.timeplanner.R.id.pro_silver_btn)));
      ((RadioButton) view.findViewById(com.brariria.timeplanner.R.id.pro_gold_btn))
          .setText(bundle.getString(String.valueOf(com.brariria.timeplanner.R.id.pro_gold_btn)));
      ((RadioButton) view.findViewById(com.brariria.timeplanner.R.id.pro_platinum_btn))
          .setText(bundle.getString(String.valueOf(com.brariria.timeplanner.R.id.pro_platinum_btn)));
      priceGroup = (RadioGroup) view.findViewById(com.brariria.timeplanner.R.id.guru_price_radio_group);
      // Gold is checked before the user makes any choice.
      priceGroup.check(com.brariria.timeplanner.R.id.pro_gold_btn);
    }

    return dialog;
  }
}
