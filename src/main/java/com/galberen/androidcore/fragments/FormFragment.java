package com.galberen.androidcore.fragments;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the full-screen input forms. A form shows itself once its views are set up
 * (onActivate); the host then hides it while another screen covers it (onDeactivate, the covered
 * screen also moves to empty), shows it again when it is back on top and releases it when it is
 * dropped (onDestroy: onRelease).
 */
public abstract class FormFragment extends StatefulFragment
{
    /** 0 created, 1 shown, 2 hidden, 3 released. */
    public int lifecycleStage;

    /** The form's screen index, as the main activity and the dialogs know it. */
    public abstract int getIndex();

    public boolean isActive()
    { return lifecycleStage == 1; }

    /** Subclasses call this first, then show their toolbar and menu. */
    public void onActivate()
    { lifecycleStage = 1; }

    public void onDeactivate()
    { lifecycleStage = 2; }

    /** Subclasses let go of their presenter here. */
    public void onRelease()
    { lifecycleStage = 3; }

    /**
     * Asked before the form is left; true keeps the form, for example while a dialog asks whether
     * to drop unsaved changes.
     */
    public boolean onBackPressed()
    { return false; }

    /** Leaves the form the way the back key does. */
    public void close()
    {
        final FragmentActivity activity = getActivity();

        if( activity != null ) {
            activity.onBackPressed();
        }
    }

    @Override
    public void moveToForeground()
    {
        super.moveToForeground();

        if( lifecycleStage == 2 ) {
            onActivate();
        }
    }

    @Override
    public void moveToBackground()
    {
        super.moveToBackground();

        if( lifecycleStage == 1 ) {
            onDeactivate();
        }
    }

    @Override
    public boolean canLeave()
    { return !onBackPressed(); }

    /** A form that is closed for good is hidden and released; a configuration change keeps it. */
    @Override
    public void onDestroy()
    {
        final FragmentActivity activity = getActivity();

        if( activity == null || !activity.isChangingConfigurations() ) {
            if( lifecycleStage == 1 ) {
                onDeactivate();
            }
            if( lifecycleStage != 3 ) {
                onRelease();
            }
        }
        super.onDestroy();
    }

    /** Called from onCreate once the presenter is taken: the form has an options menu. */
    public void initPresenter()
    { setHasOptionsMenu(true); }

    /** The list screens' name for setHasOptionsMenu(true). */
    public void enableOptionsMenu()
    { setHasOptionsMenu(true); }

    /** The list screens' name for setMenuVisibility. */
    public void updateMenu(boolean visible)
    { setMenuVisibility(visible); }
}
