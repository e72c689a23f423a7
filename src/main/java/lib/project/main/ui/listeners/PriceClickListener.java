package lib.project.main.ui.listeners;

import com.brariria.timeplanner.view.dialogs.ProForeverDialog;

import app.presenter.ActionRouter;

import materialdialog.AppDialog;

/**
 * Get button of ProForeverDialog: with a price checked, it asks the billing code for the pro
 * forever product (option 2, the one forever product the billing code sells; the price rows only
 * show what the caller offers).
 */
public final class PriceClickListener implements AppDialog.ButtonCallback {

  public final ProForeverDialog dialog;

  public PriceClickListener(final ProForeverDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onPositive(final AppDialog appDialog) {
    if (dialog.priceGroup != null && dialog.priceGroup.getCheckedRadioButtonId() != -1) {
      ActionRouter.dispatchAction(2);
    }
  }
}
