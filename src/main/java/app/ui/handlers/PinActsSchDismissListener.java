/*
 * When the PinActSchDialog it was built for is dismissed, hands that dialog's searchView and the
 * stored Context to KeyboardUtils.hideKeyboard, so the soft keyboard is put away. The
 * DialogInterface argument plays no part.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

import com.brariria.timeplanner.view.dialogs.PinActSchDialog;
import com.brariria.timeplanner.view.dialogs.PinBaseDialog;

import app.util3.KeyboardUtils;

public final class PinActsSchDismissListener implements DialogInterface.OnDismissListener {

    public final PinActSchDialog dialog;
    public final Context context;

    public PinActsSchDismissListener(final PinActSchDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The parameter shares the field's name, so this.dialog is needed to reach the stored
        // dialog.
        final PinBaseDialog baseDialog = this.dialog;
        final SearchView searchView = baseDialog.searchView;
        // A null searchView skips the call.
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(context, searchView);
        }
    }
}
