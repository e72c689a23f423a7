package themepreference;

import materialdialog.Action;

/**
 * Button callback that closes the dialog. A null action is ignored.
 */
public final class DismissCallback implements Action.ButtonCallback {

    @Override
    public final void onPositive(final Action action) {
        if (action != null) {
            action.dismiss();
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
