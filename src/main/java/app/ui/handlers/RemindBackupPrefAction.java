/*
 * Positive-button callback that writes the dialog's selected value into the remindBackupEvery
 * setting. The value is read when the button is pressed, so whatever is selected at that moment is
 * the value saved.
 */
package app.ui.handlers;

import app.settings.SettingsKeys;

import com.brariria.timeplanner.view.dialogs.RemindBackupPrefDialog;

import materialdialog.AppDialog;

public final class RemindBackupPrefAction implements AppDialog.ButtonCallback {

    public final RemindBackupPrefDialog dialog;

    public RemindBackupPrefAction(final RemindBackupPrefDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(final AppDialog action) {
        SettingsKeys.remindBackupEvery.set(dialog.getSelectedValue());
    }

}
