/*
 * On dismiss, shows the upgrade snack bar when TaskUtils reports an unpaid state; otherwise
 * nothing happens.
 */
package app.ui.listeners;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;

public final class TimerStartListener implements DismissListener {
  @Override
  public final void onDismiss() {
      if (TaskUtils.isUnpaid()) {
        TaskUtils.getSnackPresenter().showUpgradeSnack();
      }
  }

}
