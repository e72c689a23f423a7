/*
 * Hosts tab fragments in a ViewPager. Its adapter is built in onCreate from createTabs and the
 * child fragment manager. Tab fragments get foreground and background transitions in two ways:
 * updateTabStates sets the whole set, with only the current tab foreground when the flag is true,
 * and onFragmentSelected handles a switch between two tabs. The pager and tab layout are not
 * assigned here, so subclasses must set them before selectTab has any effect.
 */
package com.galberen.androidcore.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import lib.kit.core.stateful.TabsAdapter;
import lib.kit.core.tabs.TabInfo;

import com.galberen.slidingtablayout.SlidingTabLayout;

public abstract class MainTabbedFragment extends MainFragment implements
        ViewPager.OnPageChangeListener
{
    /**
     * Set in onCreate. Before that it is null, and every method below then does nothing or returns
     * null.
     */
    public TabsAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    /* -------------------------------------------------------------------------------------------- *
     * Getters / Setters                                                                            *
     * -------------------------------------------------------------------------------------------- */

    public final Fragment currentFragment()
    {
        final TabsAdapter adapter = pagerAdapter;

        // Returns the adapter's fragment at its current position, or null before onCreate.
        return adapter != null ? adapter.getFragment( adapter.getCurrentPosition() ) : null;
    }

    /* ----------------------------------------- */

    @SuppressWarnings( "unused" )
    @Override
    public void onPageScrollStateChanged( final int state )
    {}

    @SuppressWarnings( "unused" )
    @Override
    public void onPageScrolled( final int position,
                                  final float positionOffset,
                                  final int positionOffsetPixels )
    {}

    public void onFragmentSelected( final Fragment selectedFragment )
    {
        final TabsAdapter adapter = pagerAdapter;

        // The adapter's current position is treated as the outgoing tab.
        final Fragment current = adapter != null
                                 ? adapter.getFragment( adapter.getCurrentPosition() )
                                 : null;
        final StatefulFragment prevFragment = current instanceof StatefulFragment
                                              ? (StatefulFragment)current
                                              : null;
        final StatefulFragment nextFragment = selectedFragment instanceof StatefulFragment
                                              ? (StatefulFragment)selectedFragment : null;

        // When either fragment is not a StatefulFragment, no state changes at all.
        if( prevFragment != null && nextFragment != null ) {
            // Reselecting the same tab only moves it to the foreground again. A real switch moves
            // the old tab to the background first, then the new one to the foreground.
            if( prevFragment == nextFragment ) {
                nextFragment.moveToForeground();
            } else {
                prevFragment.moveToBackground();
                nextFragment.moveToForeground();
            }
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * Base Fragment Lifecycle                                                                      *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The child fragment manager makes tab fragments children of this fragment. createTabs
        // runs once per onCreate.
        pagerAdapter = new TabsAdapter( createTabs(), getChildFragmentManager() );
    }

    /* ======================================================================= *
     * Abstract                                                                *
     * ======================================================================= */
    public abstract TabInfo[] createTabs();

    /**
     * Example with three tabs and current 1: true puts tab 1 in the foreground and tabs 0 and 2 in
     * the background, while false puts all three in the background.
     */
    public final void updateTabStates( final boolean uiState )
    {
        final TabsAdapter adapter = pagerAdapter;

        if( adapter != null ) {
            final int current = adapter.getCurrentPosition();
            final int count = adapter.tabs.length;

            for( int i = 0; i < count; i++ ) {
                // Every tab fragment must be a StatefulFragment or this cast throws. Tabs not yet
                // created come back null and are skipped.
                final StatefulFragment fragment = (StatefulFragment)adapter.getFragment(i);

                if( fragment != null ) {
                    if( current == i && uiState ) {
                        fragment.moveToForeground();
                    } else {
                        fragment.moveToBackground();
                    }
                }
            }
        }
    }

    /* ======================================================================= *
     * Public                                                                  *
     * ======================================================================= */

    public final void selectTab( final int tabIndex, final boolean smoothScroll )
    {
        final ViewPager pager = viewPager;

        if( pager != null ) {
            // Does nothing until a subclass assigns viewPager.
            pager.setCurrentItem( tabIndex, smoothScroll );
        }
    }
}
