/*
 * Base main screen: it manages the navigation drawer panel, the floating actions menu, the bottom
 * bar and the fragment back stack. Fragments are found by tag using their back-stack entry names,
 * and each receives a foreground or background UiState through applyFragmentState. Only the top
 * entry is foreground. onPostCreate reapplies these states, attaches the bottom bar and then tells
 * the event-bus controller that the view is ready. onDestroy detaches the activity from that
 * controller and releases it. Most view fields may be null, and every method that uses them checks
 * for null first.
 */
package com.galberen.androidcore.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.AnimRes;
import app.res.CompatDimen;
import lib.kit.core.UiState;
import lib.kit.core.stateful.StatefulComponent;
import lib.kit.display.MainScreen;
import lib.kit.services.EventBus;
import lib.kit.services.control.ActivityController;
import lib.kit.services.view.ActivityProvider;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.widgets.CustomDrawerLayout;
import com.galberen.bottombar.BottomBar;
import com.galberen.fam.FloatingActionsMenu;

public abstract class MainActivityAcore extends StatefulActivity implements
        MainScreen, DrawerLayout.DrawerListener, ActivityProvider
{
    public CoordinatorLayout coordinator;
    public ProgressBar progressBar;
    public TextView titleView;

    /**
     * Pixel size of the action bar margin, read once in onCreate.
     */
    public int actionbarMargin;
    /**
     * Set only by setDrawerVisible, when it starts closing an open panel.
     */
    public boolean drawerPending;

    /** FAM */
    public FloatingActionsMenu actionsMenu;
    /** Navigation panel */
    public CustomDrawerLayout drawerLayout;
    /**
     * The bottom bar, panel and drawer views are all optional. Callers must null-check them, as
     * the methods below do.
     */
    public BottomBar bottomBar;
    public LinearLayout panelLayout;
    public AppCompatDelegate appCompatDelegate;

    public ViewGroup container;
    public ViewGroup secondaryContainer;

    /**
     * Returns true when the subclass consumed the intent.
     */
    public abstract boolean handleNewIntent( Intent intent );

    /**
     * Acts only while the panel is open: it marks a drawer change as pending and closes the panel,
     * passing the argument as closeDrawer's animate flag. When the panel is closed or missing,
     * nothing happens.
     */
    public final void setDrawerVisible( final boolean visible )
    {
        if( isDrawerOpen() ) {
            drawerPending = true;

            final LinearLayout panel = panelLayout;
            final DrawerLayout drawer = drawerLayout;

            if( panel != null && drawer != null ) {
                drawer.closeDrawer( panel, visible );
            }
        }
    }

    @Override
    public void reload()
    {
        // Recreation is posted to the scheduler rather than run inline. Once recreation runs,
        // garbage collection is queued with a longer delay, so it follows the old instance's
        // teardown.
        EventBus.scheduler().post( () -> {
            ActivityCompat.recreate( MainActivityAcore.this );
            /* Collect garbage a bit later */
            EventBus.scheduler().post( GarbageCollector.INSTANCE, 125L );
        }, 5L );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        final Resources res = getResources();

        // getDimensionPixelSize rounds the dimension to whole pixels, with a minimum of 1 for any
        // nonzero value.
        actionbarMargin = res.getDimensionPixelSize( CompatDimen.actionbar_margin );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Detach comes before release, so the controller stops referencing this activity before it
        // releases its resources.
        final ActivityController scheduler = EventBus.controller();
        scheduler.detach( this );
        scheduler.release();
    }

    /* ---------------------- */

    @Override
    public boolean onMenuOpened( final int featureId, final Menu menu )
    {
        // Opening the options menu collapses the actions menu but still lets default handling go
        // ahead.
        closeActionsMenu();

        return super.onMenuOpened( featureId, menu );
    }

    /* ------------------------- */

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        // When the actions menu was expanded, the tap only collapses it and the item is treated as
        // handled.
        if( closeActionsMenu() ) {
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /* --------------------------------------- */

    @Override
    public void onPostCreate( final Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );

        // A panel that is closed at post-create is locked closed, so it cannot be swiped open. A
        // panel restored open is left unlocked.
        if( !isDrawerOpen() ) {
            final LinearLayout panel = panelLayout;
            final DrawerLayout drawer = drawerLayout;

            if( panel != null && drawer != null ) {
                drawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED, panel );
            }
        }
        /* Apply focus & visibility for fragments */

        final int fragmentsCount = getSupportFragmentManager().getBackStackEntryCount();
        // Visits indices 0 through lastFragment inclusive. With 3 entries: entries 1 and 2 are
        // raised, 2 becomes foreground, 0 and 1 background. With zero entries the loop is
        // skipped.
        final int lastFragment = fragmentsCount-1;
        int fragmentIndex = 0;

        if( fragmentsCount > 0 && lastFragment >= 0 ) do {
            // Back-stack entry names double as fragment tags. An entry without a matching fragment
            // yields null, which applyFragmentState ignores.
            final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                    getSupportFragmentManager().getBackStackEntryAt( fragmentIndex ).getName() );

            if( fragmentIndex > 0 && currentFragment != null ) {
                final View fV = currentFragment.getView();

                if( fV != null ) {
                    fV.bringToFront();
                }
            }

            /* Actually apply state */
            applyFragmentState( currentFragment, (fragmentIndex == lastFragment ? UiState.FG : UiState.BG ) );
        } while( fragmentIndex++ != lastFragment );

        // Attached after fragment states are applied, so the bar sees the restored hierarchy.
        if( bottomBar != null ) {
            bottomBar.attach( this, false );
        }

        // Signals readiness only after drawer, fragment and bottom bar setup are complete.
        EventBus.controller().onViewReady();
    }

    /* -------------------------------------------------------------------------------------------- *
     * Drawers                                                                                      *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public void onDrawerSlide( final View v, final float offset ) {}

    @Override
    public void onDrawerOpened( final View v ) {}

    @Override
    public void onDrawerClosed( final View v ) {}

    @Override
    public void onDrawerStateChanged( final int state ) {}

    /* -------------------------------------------------------------------------------------------- *
     * Getters / Setters                                                                            *
     * -------------------------------------------------------------------------------------------- */

    public final Fragment currentFragment()
    {
        // Returns the fragment tagged with the top back-stack entry's name. It returns null when
        // the stack is empty or no fragment has that tag.
        final FragmentManager supportFragmentManager = getSupportFragmentManager();

        if( supportFragmentManager.getBackStackEntryCount() > 0 ) {
            return supportFragmentManager
                    .findFragmentByTag( supportFragmentManager
                        .getBackStackEntryAt( supportFragmentManager
                                .getBackStackEntryCount() - 1 ).getName() );
        } else {
            return null;
        }
    }

    public final String currentFragmentTag()
    {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final String fragment;

        if( supportFragmentManager.getBackStackEntryCount() > 0 ) {
            fragment = supportFragmentManager
                    .getBackStackEntryAt( supportFragmentManager
                            .getBackStackEntryCount() - 1 ).getName();
        } else {
            fragment = null;
        }

        // An empty back stack or an unnamed top entry both give "" rather than null.
        return fragment == null ? "" : fragment;
    }

    public final boolean isDrawerOpen()
    {
        final DrawerLayout drawer = drawerLayout;
        final LinearLayout panel = panelLayout;

        // Reports false whenever the drawer or the panel view is missing.
        final Boolean opened = panel == null || drawer == null ? null : drawer.isDrawerOpen( panel );

        return opened != null && opened;
    }

    /** Tablets keep the drawer beside the content. */
    public final boolean isTablet()
    {
        // Smallest width in dp decides: 411 gives false, 600 gives true. Rotation does not change
        // the answer.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public final boolean closeActionsMenu()
    {
        /* Close actions menu */
        final FloatingActionsMenu fam = actionsMenu;

        // The return value lets callers consume an event only when a collapse actually happened.
        if( fam != null && fam.expanded ) {
            fam.collapse();

            return true;
        }
        return false;
    }

    /* -------------------------------------------------------------------------------------------- *
     * Fragments                                                                                    *
     * -------------------------------------------------------------------------------------------- */

    /** Restore current primary hierarchy */
    public final void restoreCurrentTab()
    {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();

        // Only an empty back stack triggers this. The bottom bar's current tab is then reopened to
        // rebuild the primary hierarchy.
        if( supportFragmentManager.getBackStackEntryCount() == 0 ) {
            // Assumes this activity is a MainActivity with bottomBar set; otherwise the cast or
            // the call throws.
            final MainActivity activity = (MainActivity)this;
            activity.openTab( activity.bottomBar.getCurrentTabId() );
        }
    }

    /**
     * Apply state for fragment
     * @param fragment Target fragment
     * @param state State for fragment
     */
    public final void applyFragmentState( final Fragment fragment,
                                          final UiState state )
    {
        if( fragment instanceof StatefulComponent ) {
            // Cases follow the declaration order of UiState's constants. The first moves the
            // fragment to the foreground, the second to the background, and the third to the
            // background and then empty. Non-stateful or null fragments are skipped.
            switch( state.ordinal() ) {
                case 0: {
                    ((StatefulComponent)fragment).moveToForeground();
                    break;
                }
                case 1: {
                    ((StatefulComponent)fragment).moveToBackground();
                    break;
                }
                case 2: {
                    final StatefulComponent displayedFragment = (StatefulComponent)fragment;
                    displayedFragment.moveToBackground();
                    displayedFragment.moveToEmpty();
                    break;
                }
            }
        }
    }

    public final boolean isFragmentVisible( final String tag )
    {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag( tag );
        // A dialog built in onCreateDialog has no view of its own: it is visible while it shows.
        if( fragment instanceof DialogFragment && ( (DialogFragment)fragment ).getDialog() != null ) {
            return ( (DialogFragment)fragment ).getDialog().isShowing();
        }

        // No fragment with the tag gives false. Otherwise the fragment's own visibility is used.
        return fragment != null && fragment.isVisible();
    }

    public final boolean canLeaveFragment( final Fragment currentFragment )
    {
        // Non-stateful fragments, null included, can always be left. Stateful fragments decide
        // through canLeave.
        return !(currentFragment instanceof StatefulComponent)
                || ((StatefulComponent)currentFragment).canLeave();
    }

    @Override
    public <T> T self()
    {
        // Unchecked cast: the caller's target type picks T, and a wrong type fails with
        // ClassCastException where the result is used.
        return (T)this;
    }

    public static final class TransitionHelper
    {
        /** Animate nav and secondary fragments */
        public static final FragmentTransaction applyTransition( final FragmentTransaction transaction,
                                               final boolean useSecondaryTransition ) {
            // Both branches set all four animations, so any earlier animations on the transaction
            // are replaced; the same transaction is returned for chaining.
            if( useSecondaryTransition ) {
                // Pop animations reuse the enter and exit resources, so going back animates the
                // same way as going forward.
                transaction.setCustomAnimations( AnimRes.frag_secondary_enter,
                                                 AnimRes.frag_secondary_exit,
                                                 AnimRes.frag_secondary_enter,
                                                 AnimRes.frag_secondary_exit );
            } else {
                transaction.setCustomAnimations( AnimRes.frag_primary_enter,
                                                 AnimRes.frag_primary_exit,
                                                 AnimRes.frag_primary_enter,
                                                 AnimRes.frag_primary_exit );
            }
            return transaction;
        }

    }
}
