/*
 * DismissListener whose every dismiss only calls ReminderHelper.notifyNoteChanged.
 */
package app.ui.handlers;

import app.callback.DismissListener;

import app.presenter.ReminderHelper;

public final class ReloadListener implements DismissListener {

  @Override
  public final void onDismiss() {
    ReminderHelper.notifyNoteChanged();
  }
}
