package modules.planner.app.ui.callbacks;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.dialogs.DonateDialog;

import app.presenter.ActionRouter;

import materialdialog.AppDialog;

/**
 * Donate button of DonateDialog: hands the checked tier to the billing code (silver, gold and
 * platinum are its options 3, 4 and 5).
 */
public final class DonateButtonListener implements AppDialog.ButtonCallback {

  public final DonateDialog dialog;

  public DonateButtonListener(final DonateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onPositive(final AppDialog appDialog) {
    if (dialog.donateRadioGroup == null) {
      return;
    }
    final int checked = dialog.donateRadioGroup.getCheckedRadioButtonId();
    if (checked == R.id.donate_silver_btn) {
      ActionRouter.dispatchAction(3);
    } else if (checked == R.id.donate_gold_btn) {
      ActionRouter.dispatchAction(4);
    } else if (checked == R.id.donate_platinum_btn) {
      ActionRouter.dispatchAction(5);
    }
  }
}
