/*
 * Builds a donation dialog with three radio buttons whose labels come from the arguments, the gold
 * option preselected, and a message line rendered from HTML. The positive button is handled by
 * DonateButtonListener, which is given this fragment. The radio group is kept in a public field
 * and stays null when the built dialog has no custom view.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.util3.HtmlUtils;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import common.app.core.util.text.Ellipsizer;
import util.ResourceHelper;
import modules.planner.app.ui.callbacks.DonateButtonListener;

public class DonateDialog
    extends DialogFragment {

  public RadioGroup donateRadioGroup;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final DialogBuilder builder = new DialogBuilder(getActivity());
    builder.cancelable = true;
    builder.canceledOnTouchOutside = true;
    builder.softInputMode = 2;
    builder.setTitle(R.string.donate_dlg_title);
    final DialogBuilder viewBuilder = builder.customView(R.layout.dialog_donate, true);
    viewBuilder.positiveText(R.string.donate);
    viewBuilder.negativeText(R.string.cancel);
    viewBuilder.callback = new DonateButtonListener(this);
    final AppDialog dialog = viewBuilder.build();
    final View contentView = dialog.builder.customView;
    if (contentView != null) {
      // Each label is read under the decimal string of its button's view id, so the caller must
      // fill the arguments using the same ids as keys; a missing key gives that button null text.
      final Bundle args = getArguments();
      final RadioButton silverBtn = (RadioButton) contentView.findViewById(R.id.donate_silver_btn);
      silverBtn.setText(args.getString(String.valueOf(R.id.donate_silver_btn)));
      final RadioButton goldBtn = (RadioButton) contentView.findViewById(R.id.donate_gold_btn);
      goldBtn.setText(args.getString(String.valueOf(R.id.donate_gold_btn)));
      final RadioButton platinumBtn = (RadioButton) contentView.findViewById(R.id.donate_platinum_btn);
      platinumBtn.setText(args.getString(String.valueOf(R.id.donate_platinum_btn)));

      donateRadioGroup = (RadioGroup) contentView.findViewById(R.id.donate_radio_group);
      donateRadioGroup.check(R.id.donate_gold_btn);

      final TextView donateLabel = (TextView) contentView.findViewById(R.id.donate_label);
      // The suggest_url string is inserted into donate_dev_msg before HTML parsing, so any markup
      // it carries is parsed along with the message.
      Ellipsizer.setEllipsizedText(
          HtmlUtils.fromHtml(ResourceHelper.getFormattedString(R.string.donate_dev_msg,
              new Object[]{getContext().getString(R.string.suggest_url)})),
          donateLabel);
    }
    return dialog;
  }
}
