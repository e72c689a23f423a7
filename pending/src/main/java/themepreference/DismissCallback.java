package themepreference;

import materialdialog.AppDialog;

/**
 * Button callback that closes the dialog. A null action is ignored.
 */
public final class DismissCallback extends AppDialog.ActionBase {

    @Override
    public final void onAction(final AppDialog action) {
        if (action != null) {
            action.dismiss();
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
