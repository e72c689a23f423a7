/*
 * On dismissal of the stored PinCatsDialog, passes its searchView and the stored Context to
 * KeyboardUtils.hideKeyboard. The view is read when the dismissal happens, not when the listener
 * is built.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import com.brariria.timeplanner.view.dialogs.PinBaseDialog;
import com.brariria.timeplanner.view.dialogs.PinCatsDialog;

import app.util3.KeyboardUtils;

public final class PinCatsDismissListener implements DialogInterface.OnDismissListener {

    public final PinCatsDialog dialog;
    public final Context context;

    public PinCatsDismissListener(final PinCatsDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The field is used, not the DialogInterface parameter, which has the same name.
        final PinBaseDialog baseDialog = this.dialog;
        final SearchView searchView = baseDialog.searchView;
        // A null searchView means no call is made.
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(context, searchView);
        }
    }
}
