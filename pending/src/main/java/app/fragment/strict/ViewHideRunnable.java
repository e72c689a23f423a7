package app.fragment.strict;

import android.view.View;

import materialdialog.Action;

import r4.KeyboardUtils;

/**
 * Hides the keyboard later for control. owner must be an Action and control a View, or run()
 * throws ClassCastException.
 */
public final class ViewHideRunnable implements Runnable {
    public final Object owner;
    public final Object control;

    public ViewHideRunnable(Object _owner, View _control) {
        owner = _owner;
        control = _control;
    }

    @Override
    public final void run() {
        Action reference = (Action) owner;
        View mControl = (View) control;

        KeyboardUtils.hideKeyboard(reference.getContext(), mControl);
    }
}
