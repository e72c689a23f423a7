/*
 * Button callback whose positive action dismisses the dialog it is given; a null dialog is
 * ignored.
 */
package themepreference;

import materialdialog.AppDialog;

public final class DismissCallback implements AppDialog.ButtonCallback {

    @Override
    public final void onPositive(final AppDialog action) {
        if (action != null) {
            action.dismiss();
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
