package com.galberen.androidcore.fragments;

import androidx.fragment.app.DialogFragment;

import lib.kit.core.UiState;
import lib.kit.core.stateful.StatefulComponent;

/**
 * A dialog that, like StatefulFragment, is moved between foreground, background and empty.
 */
public abstract class StatefulDialogFragment extends DialogFragment implements StatefulComponent
{
    public UiState state = UiState.ET;

    @Override
    public void moveToForeground()
    { state = UiState.FG; }

    @Override
    public void moveToBackground()
    { state = UiState.BG; }

    @Override
    public void moveToEmpty()
    { state = UiState.ET; }
}
