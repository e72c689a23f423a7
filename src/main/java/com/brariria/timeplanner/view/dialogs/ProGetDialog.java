/*
 * A two-button dialog is built from string resources, with a static callback class attached. Only
 * the positive button has a handler, and it asks the navigator to show the purchase screen as a
 * form.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.core.AppContext;
import app.dialogs.DialogType;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Offered where a pro feature is used without pro (PRO_GET_DLG). Get opens the purchase screen.
 */
public class ProGetDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.setTitle(R.string.get_pro_version_t);
    builder.setMessage(R.string.pro_get_msg);
    builder.positiveText(R.string.get);
    builder.negativeText(R.string.cancel);
    builder.callback = new OpenPurchaseScreen();
    return builder.build();
  }

  /**
   * A static nested class holds no reference to the fragment; opening the screen needs only the
   * navigator.
   */
  public static final class OpenPurchaseScreen implements AppDialog.ButtonCallback {
    @Override
    public void onPositive(final AppDialog dialog) {
      AppContext.getNavigator().showDialogOrScreen("PURCHASE_VIEW", DialogType.FORM, null, null);
    }
  }
}
