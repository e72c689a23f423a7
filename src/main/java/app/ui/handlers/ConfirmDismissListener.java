/*
 * On every dismissal of the confirmation dialog, checks its mode and, only for tag deletion (mode
 * 2), asks the reminder list presenter to apply its selection if that presenter exists. Other
 * modes need nothing on dismissal.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.brariria.timeplanner.view.dialogs.ConfirmDialog;

import app.core.AppContext;
import app.presenter.ReminderListPresenter;

public final class ConfirmDismissListener implements DialogInterface.OnDismissListener {

    public final ConfirmDialog dialog;

    public ConfirmDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        switch (dialog.mode) {
            // Tag deletion dialog
            case 2 :
                final ReminderListPresenter listPresenter = AppContext.getReminderListPresenter();
                if (listPresenter != null) {
                    listPresenter.applySelection();
                }
                break;
        }
    }
}
