/*
 * Records the activity's lifecycle as a UiState: empty at first and after destroy, background from
 * onPause, and foreground once post-resume finishes.
 */
package com.galberen.androidcore.activities;

import lib.kit.core.UiState;

public abstract class StatefulActivity extends LocalActivity
{
    public UiState state = UiState.ET;

    public final boolean isInForeground() { return state == UiState.FG; }

    /** True once the state is saved; fragment transactions must wait until it is restored. */
    public final boolean isStateSaved() { return getSupportFragmentManager().isStateSaved(); }

    @Override
    public void onDestroy()
    {
        // Reset before super, so code running during teardown already sees the empty state.
        state = UiState.ET;
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        state = UiState.BG;
        super.onPause();
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // Set after super, so the activity counts as foreground only once resume work is done.
        state = UiState.FG;
    }

}
