package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Takes a promo code or link (INPUT_PROMO_DLG); Apply hands it to the billing manager as a link.
 */
public class InputPromoCodeDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final ApplyCode apply = new ApplyCode();
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(R.string.promo_code);
    builder.input(getText(R.string.promo_code_hint), null, false, apply);
    builder.positiveText(R.string.apply);
    builder.negativeText(R.string.cancel);
    builder.callback = apply;
    return builder.build();
  }

  public static final class ApplyCode implements AppDialog.ButtonCallback, AppDialog.InputCallback {
    /** The text is read when Apply is pressed. */
    @Override
    public void onInputChanged(final AppDialog dialog, final CharSequence text) {
    }

    @Override
    public void onPositive(final AppDialog dialog) {
      TaskUtils.getBillingManager().handleDeepLink(dialog.inputView.getText().toString().trim());
    }
  }
}
