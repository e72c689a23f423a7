/*
 * Puts the soft keyboard away when the stored PinTasksDialog is dismissed, by passing its
 * searchView and the stored Context to KeyboardUtils.hideKeyboard.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import com.brariria.timeplanner.view.dialogs.PinBaseDialog;
import com.brariria.timeplanner.view.dialogs.PinTasksDialog;

import app.util3.KeyboardUtils;

public final class PinTasksDismissListener implements DialogInterface.OnDismissListener {

    public final PinTasksDialog dialog;
    public final Context context;

    public PinTasksDismissListener(final PinTasksDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The parameter hides the field, so this.dialog picks out the dialog given at
        // construction.
        final PinBaseDialog baseDialog = this.dialog;
        final SearchView searchView = baseDialog.searchView;
        // Nothing happens if the dialog has no searchView at dismissal time.
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(context, searchView);
        }
    }
}
