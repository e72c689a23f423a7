/*
 * Feeds a ViewPager one fragment per TabInfo and remembers the fragments and the primary page.
 * getItem builds a new fragment by reflection from the tab's class and arguments. instantiateItem
 * records whichever fragment the manager hands back, new or restored, and setPrimaryItem tracks
 * currentPosition. As a result getFragment and getCurrentPosition reflect what the pager has
 * actually shown.
 */
package lib.kit.core.stateful;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lib.kit.core.tabs.TabInfo;

/**
 * Pages of a tabbed screen, one fragment per tab, created on first show. Remembers which page
 * the pager shows.
 */
public final class TabsAdapter extends FragmentPagerAdapter
{
    public final TabInfo[] tabs;
    public final Fragment[] fragments;
    public int currentPosition;

    public TabsAdapter( final TabInfo[] tabs, final FragmentManager fragmentManager )
    {
        // With this behaviour only the current page's fragment reaches the resumed state; the
        // other pages stop at started.
        super( fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT );
        this.tabs = tabs;
        this.fragments = new Fragment[tabs.length];
    }

    @NonNull
    @Override
    public Fragment getItem( final int position )
    {
        final TabInfo tab = tabs[position];
        try {
            // newInstance needs a public no-argument constructor. If it fails, the exception is
            // rethrown unchecked and the pager crashes.
            final Fragment fragment = tab.fragmentClass.newInstance();
            fragment.setArguments( tab.args );
            return fragment;
        } catch( IllegalAccessException | InstantiationException e ) {
            throw new IllegalStateException( e );
        }
    }

    @NonNull
    @Override
    public Object instantiateItem( @NonNull final ViewGroup container, final int position )
    {
        // A restored fragment comes back from the manager, so it is kept here too.
        final Fragment fragment = (Fragment)super.instantiateItem( container, position );
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public void setPrimaryItem( @NonNull final ViewGroup container, final int position,
                                @NonNull final Object object )
    {
        super.setPrimaryItem( container, position, object );
        // This runs on each page change, so currentPosition follows swipes; it holds 0 until the
        // first call.
        currentPosition = position;
    }

    @Override
    public int getCount()
    {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle( final int position )
    {
        return tabs[position].title;
    }

    /** The page's fragment, or null before it was first shown. */
    public Fragment getFragment( final int position )
    {
        return position >= 0 && position < fragments.length ? fragments[position] : null;
    }

    public int getCurrentPosition()
    {
        return currentPosition;
    }
}
