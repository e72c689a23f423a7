package com.galberen.androidcore.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * Base of dialogs whose content depends on a mode passed in their arguments.
 */
public abstract class MultiModeDialogFragment extends DialogFragment
{

    /** Hook for subclasses once their dialog is built; the base does nothing. */
    public void onDialogCreated()
    {
    }
}
