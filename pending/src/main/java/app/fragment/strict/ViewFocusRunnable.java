package app.fragment.strict;

import android.view.View;

import materialdialog.Action;

import r4.KeyboardUtils;

/**
 * Shows the keyboard later for control. owner must be an Action and control a View, or run()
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
        Action reference = (Action) owner;
        View mControl = (View) control;

        KeyboardUtils.showKeyboard(reference.getContext(), mControl);
    }
}
