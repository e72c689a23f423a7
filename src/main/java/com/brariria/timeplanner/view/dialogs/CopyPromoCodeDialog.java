/*
 * Shows the code from KEY as the dialog message. The copy button's CopyCode callback passes that
 * code and the promo-code label on to showNote.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.activity.m_2;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Shows the stored discount code (KEY) with a button that copies it (COPY_PROMO_DLG).
 */
public class CopyPromoCodeDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final String key = requireArguments().getString("KEY");
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(R.string.promo_code);
    builder.message = key;
    builder.positiveText(R.string.copy);
    builder.negativeText(R.string.cancel);
    builder.callback = new CopyCode(key, getString(R.string.promo_code));
    return builder.build();
  }

  /**
   * Keeps the code and label in final fields, so the callback needs no reference back to the
   * fragment.
   */
  public static final class CopyCode implements AppDialog.ButtonCallback {
    public final String key;
    public final String label;

    public CopyCode(final String key, final String label) {
      this.key = key;
      this.label = label;
    }

    @Override
    public void onPositive(final AppDialog dialog) {
      m_2.t0().showNote(key, label);
    }
  }
}
