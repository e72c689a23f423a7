/*
 * Hides the soft keyboard when the stored PinCatDialog is dismissed. It passes the dialog's
 * searchView, read through its PinBaseDialog type, and the stored Context to
 * KeyboardUtils.hideKeyboard.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import com.brariria.timeplanner.view.dialogs.PinBaseDialog;
import com.brariria.timeplanner.view.dialogs.PinCatDialog;

import app.util3.KeyboardUtils;

public final class PinCatDismissListener implements DialogInterface.OnDismissListener {

    public final PinCatDialog dialog;
    public final Context context;

    public PinCatDismissListener(final PinCatDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // this.dialog is the stored dialog, not the DialogInterface parameter of the same name.
        final PinBaseDialog baseDialog = this.dialog;
        final SearchView searchView = baseDialog.searchView;
        // Without a searchView, dismissal does nothing.
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(context, searchView);
        }
    }
}
