package app.fragment.strict;

import android.view.View;

import materialdialog.AppDialog;

import app.util3.KeyboardUtils;

/**
 * Shows the keyboard later for control. owner must be an AppDialog and control a View, or run()
 * throws ClassCastException.
 */
public final class ViewFocusRunnable implements Runnable {
    public final Object owner;
    public final Object control;

    public ViewFocusRunnable(Object _owner, View _control) {
        owner = _owner;
        control = _control;
    }

    @Override
    public final void run() {
        AppDialog reference = (AppDialog) owner;
        View mControl = (View) control;

        KeyboardUtils.showKeyboard(reference.getContext(), mControl);
    }
}
