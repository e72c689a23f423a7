/*
 * Confirming the changelog dialog passes the positive button press to that dialog's listener
 * through onConfirm, and does nothing else.
 */
package app.ui.handlers;

import com.brariria.timeplanner.view.dialogs.ChangelogDialog;

import materialdialog.AppDialog;

public final class ChangelogAction implements AppDialog.ButtonCallback {

    public final ChangelogDialog dialog;

    public ChangelogAction(ChangelogDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(AppDialog action) {
        dialog.listener.onConfirm();
    }
}
