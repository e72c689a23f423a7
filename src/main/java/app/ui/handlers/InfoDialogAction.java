/*
 * Confirm handler of the info dialog that acts only on the first press: it marks the holder as
 * shown and, when the owner's mode is 0, registers a ReloadListener.
 */
package app.ui.handlers;

import androidx.activity.m_2;

import com.brariria.timeplanner.view.dialogs.InfoDialog;

import materialdialog.AppDialog;

public final class InfoDialogAction implements AppDialog.ButtonCallback {

  public final InfoDialog dialog;

  public InfoDialogAction(InfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public final void onPositive(AppDialog action) {
    InfoDialog.ViewHolder holder = dialog.holder;
    // shown guards against repeat presses, so later presses change nothing.
    if (!holder.shown) {
      holder.shown = true;
      if (holder.owner.mode == 0)
        m_2.n0().setListener(new ReloadListener());
    }
  }
}
