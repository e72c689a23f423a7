/*
 * Base fragment that records its StatefulComponent state, starting empty. Each transition only
 * sets the field. canLeave defaults to false, so canLeaveFragment blocks leaving unless a subclass
 * overrides it.
 */
package com.galberen.androidcore.fragments;

import androidx.fragment.app.Fragment;

import lib.kit.core.UiState;
import lib.kit.core.stateful.StatefulComponent;

public abstract class StatefulFragment extends Fragment implements StatefulComponent
{
    public UiState state = UiState.ET;

    public boolean isInForeground() { return state == UiState.FG; }

    @Override
    public void moveToForeground()
    { state = UiState.FG; }

    @Override
    public void moveToBackground()
    { state = UiState.BG; }

    @Override
    public void moveToEmpty()
    { state = UiState.ET; }

    @Override
    public boolean canLeave() { return false; }
}
