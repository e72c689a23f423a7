/*
 * Foreground shows the fragment's view at once, enables its menu, cancels any pending hide and
 * sets the window to pan for the soft keyboard. Background disables the menu and posts a delayed
 * hide that sets the view to GONE. Returning to the foreground before the delay ends cancels that
 * hide.
 */
package com.galberen.androidcore.fragments;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import lib.kit.core.UiState;
import lib.kit.services.EventBus;

public abstract class MainFragment extends StatefulFragment
{

    /**
     * A single Runnable per fragment, so cancel can match the exact object that moveToBackground
     * posted.
     */
    public final Runnable hideViewTask = () -> setViewVisibility( this, View.GONE );

    public static final void setViewVisibility( final MainFragment receiver, final int visibility )
    {
        final View fV = receiver.getView();

        if( fV != null ) {
            fV.setVisibility( visibility );
        }
    }

    /* ======================================================= */

    @Override
    public void moveToForeground()
    {
        // These overrides set state directly instead of calling the superclass.
        state = UiState.FG;
        setMenuVisibility( true ); // a form's menu replaces the screen's while it covers the screen

        // Without this, a hide posted by a recent moveToBackground would hide the view after it is
        // shown here.
        EventBus.scheduler().cancel( hideViewTask );/* stop hide */

        final View fV = getView();

        if( fV != null ) {
            fV.setVisibility( View.VISIBLE );
        }

        final Activity activity = getActivity();

        if( activity != null ) {
            final Window window = activity.getWindow();
            if( window != null ) {
                window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
            }
        }
    }

    @Override
    public void moveToBackground()
    {
        state = UiState.BG;
        // The hide is delayed instead of immediate, so an exit animation can still show the view.
        setMenuVisibility( false );
        /* postpone hide */
        EventBus.scheduler().post( hideViewTask, 300L );
    }
}
