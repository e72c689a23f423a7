/*
 * When the stored dialog is dismissed, passes the Context, the input view and the description view
 * to KeyboardUtils.moveFocus. This happens only when the input view holds focus at that moment.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brariria.timeplanner.view.dialogs.RemindBackupPrefDialog;

import app.util3.KeyboardUtils;

public final class RemindBackupPrefDismissListener implements DialogInterface.OnDismissListener {

    public final RemindBackupPrefDialog dialog;

    public RemindBackupPrefDismissListener(final RemindBackupPrefDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Acts on the dialog given at construction, reached through this.dialog because the
        // parameter has the same name.
        final RemindBackupPrefDialog dlg = this.dialog;
        final View v = dlg.inputView;
        final TextView descView = dlg.descView;
        final Context c = dlg.getContext();
        // All three references must be present. getContext() can return null, and then dismissal does
        // nothing.
        if (v != null && descView != null && c != null && v.hasFocus()) {
            KeyboardUtils.moveFocus(c, v, descView);
        }
    }
}
