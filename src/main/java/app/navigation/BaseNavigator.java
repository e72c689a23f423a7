package app.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galberen.androidcore.activities.MainActivityAcore;
import com.galberen.androidcore.activities.StatefulActivity;

import lib.kit.core.UiState;

/**
 * Keeps the activity's screens on the fragment back stack, each entry named by its screen tag.
 */
public abstract class BaseNavigator
{
    public final StatefulActivity activity;
    public final FragmentManager fragmentTx;

    public BaseNavigator( @NonNull final StatefulActivity activity )
    {
        this.activity = activity;
        this.fragmentTx = activity.getSupportFragmentManager();
    }

    /** Tag of the top screen; null while no screen is shown. */
    public final String getCurrentScreen()
    {
        final int count = fragmentTx.getBackStackEntryCount();
        return count > 0 ? fragmentTx.getBackStackEntryAt( count - 1 ).getName() : null;
    }

    public final Fragment currentFragment()
    {
        final String tag = getCurrentScreen();
        return tag != null ? fragmentTx.findFragmentByTag( tag ) : null;
    }

    /** True while only a tab's own screen is shown, with nothing opened over it. */
    public final boolean isAtTop()
    {
        return fragmentTx.getBackStackEntryCount() <= 1;
    }

    /**
     * Leaves only the given number of screens on the stack. False when the saved state forbids
     * changing it.
     */
    public final boolean prepareLevel( final int level )
    {
        if( activity.isStateSaved() ) {
            return false;
        }
        if( fragmentTx.getBackStackEntryCount() > level ) {
            if( level == 0 ) {
                fragmentTx.popBackStackImmediate( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );
            } else {
                fragmentTx.popBackStackImmediate( fragmentTx.getBackStackEntryAt( level ).getId(),
                                                  FragmentManager.POP_BACK_STACK_INCLUSIVE );
            }
        }
        return true;
    }

    /** Closes the screen with the tag and every screen above it. */
    public final void closeScreen( final boolean immediate, final String tag )
    {
        if( activity.isStateSaved() ) {
            return;
        }
        if( immediate ) {
            fragmentTx.popBackStackImmediate( tag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
        } else {
            fragmentTx.popBackStack( tag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
        }
    }

    /** Closes the top screen, unless it is the last one. */
    public final void goBack()
    {
        if( fragmentTx.getBackStackEntryCount() > 1 ) {
            closeScreen( false, getCurrentScreen() );
        }
    }

    /** Moves the screen to the state with that ordinal (see UiState). */
    public final void setTransitionFlags( final Fragment fragment, final int state )
    {
        if( activity instanceof MainActivityAcore ) {
            ((MainActivityAcore)activity).applyFragmentState( fragment, UiState.values()[state] );
        }
    }

    /** Tag of the top screen (see getCurrentScreen). */
    public final String getCurrentViewTag()
    {
        return getCurrentScreen();
    }

    /** True while the first screen of the tab is shown (see isAtTop). */
    public final boolean isFirstState()
    {
        return isAtTop();
    }

    /** False closes the main activity's drawer (animated); true leaves it as it is. */
    public final void setOpened( final boolean opened )
    {
        if( !opened && activity instanceof MainActivityAcore ) {
            ((MainActivityAcore)activity).setDrawerVisible( true );
        }
    }
}
