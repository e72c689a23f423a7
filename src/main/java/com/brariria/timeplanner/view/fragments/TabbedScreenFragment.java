package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.MainTabbedFragment;
import com.galberen.slidingtablayout.SlidingTabLayout;

import java.util.ArrayList;

import app.core.AppContext;
import app.prefs.PrefItem;
import app.presenter.BaseViewPresenter;
import lib.kit.core.stateful.TabsAdapter;
import lib.kit.core.tabs.TabInfo;
import view.PagerView;

/**
 * A bottom bar screen made of swipeable pages. Each page is known by its view type (13
 * categories, 45 tags ...): the screen opens on the page its preference last kept, and the bottom
 * bar tab takes the title and icon of the page shown. The screen's TABBED_VIEW_PRES, scoped by its
 * tag, lets the tutorials read and turn the page.
 */
public abstract class TabbedScreenFragment extends MainTabbedFragment implements PagerView
{
    /** View type of each page, in tab order. */
    public int[] pageTypes;
    public BaseViewPresenter<PagerView> presenter;

    private final ArrayList<TabInfo> newTabs = new ArrayList<>(3);
    private final ArrayList<Integer> newTypes = new ArrayList<>(3);

    /** The tag the navigator shows this screen under. */
    public abstract String getScreenTag();

    /** Keeps the view type of the page last shown. */
    public abstract PrefItem.IntPref getLastPagePref();

    /** Adds the pages, in order, through addPage. */
    public abstract void addPages();

    /** A layout with a SlidingTabLayout (tab_layout) over the ViewPager getPagerId names. */
    public int getLayoutRes()
    {
        return R.layout.fragment_tabbed;
    }

    public int getPagerId()
    {
        return R.id.view_pager;
    }

    public final void addPage( final int type, final CharSequence title,
                               final Class<? extends Fragment> page, final Bundle args )
    {
        newTypes.add( type );
        newTabs.add( new TabInfo( title, page, args ) );
    }

    @Override
    public final TabInfo[] createTabs()
    {
        newTabs.clear();
        newTypes.clear();
        addPages();
        pageTypes = new int[newTypes.size()];
        for( int i = 0; i < pageTypes.length; i++ ) {
            pageTypes[i] = newTypes.get( i );
        }
        return newTabs.toArray( new TabInfo[0] );
    }

    public final int indexOfType( final int type )
    {
        for( int i = 0; i < pageTypes.length; i++ ) {
            if( pageTypes[i] == type ) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings( "unchecked" )
    public void attachPresenters()
    {
        presenter = (BaseViewPresenter<PagerView>)AppContext.presenters()
                .get( "TABBED_VIEW_PRES", getScreenTag() );
        presenter.attachView( this );
    }

    public void detachPresenters()
    {
        presenter.detachView( this );
    }

    /** The screen is gone for good: its presenters go with it. */
    public void releasePresenters()
    {
        presenter.onDestroy();
        AppContext.presenters().remove( "TABBED_VIEW_PRES", getScreenTag() );
    }

    /* -------------------------------------------------------------------------------------------- *
     * Fragment                                                                                     *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        final View root = inflater.inflate( getLayoutRes(), container, false );
        viewPager = root.findViewById( getPagerId() );
        tabLayout = root.findViewById( R.id.tab_layout );
        viewPager.setAdapter( pagerAdapter );
        viewPager.addOnPageChangeListener( this );
        tabLayout.setViewPager( viewPager, 0 );
        // A single page needs no tab strip.
        tabLayout.setVisibility( pageTypes.length > 1 ? View.VISIBLE : View.GONE );

        final int last = indexOfType( getLastPagePref().get() );
        if( last > 0 ) {
            viewPager.setCurrentItem( last, false );
        }
        return root;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        attachPresenters();
        showPageType( viewPager.getCurrentItem() );
    }

    @Override
    public void onDestroyView()
    {
        detachPresenters();
        viewPager.removeOnPageChangeListener( this );
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        final FragmentActivity activity = getActivity();
        if( activity == null || !activity.isChangingConfigurations() ) {
            releasePresenters();
        }
        super.onDestroy();
    }

    @Override
    public boolean canLeave()
    {
        return true;
    }

    @Override
    public void moveToForeground()
    {
        super.moveToForeground();
        updateTabStates( true );
    }

    @Override
    public void moveToBackground()
    {
        super.moveToBackground();
        updateTabStates( false );
    }

    @Override
    public void onPageSelected( final int position )
    {
        pagerAdapter.currentPosition = position;
        updateTabStates( isInForeground() );
        showPageType( position );
    }

    /** Keeps the page shown and gives the bottom bar tab its title and icon. */
    public void showPageType( final int position )
    {
        if( position < 0 || position >= pageTypes.length ) {
            return;
        }
        final int type = pageTypes[position];
        getLastPagePref().set( type );
        final FragmentActivity activity = getActivity();
        if( activity instanceof MainActivity ) {
            ( (MainActivity)activity ).tabsController.refreshTabFor( type );
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * PagerView                                                                                    *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public int getPage()
    {
        final ViewPager pager = viewPager;
        return pager != null ? pageTypes[pager.getCurrentItem()] : getLastPagePref().get();
    }

    @Override
    public void setPage( final int type )
    {
        final int index = indexOfType( type );
        if( index >= 0 ) {
            selectTab( index, true );
        }
    }

    /** Builds the pages and their views again, e.g. after a module was switched on or off. */
    @Override
    public void recreate()
    {
        if( !isAdded() || isStateSaved() ) {
            return;
        }
        getParentFragmentManager().beginTransaction().detach( this ).commitNow();
        // The old pages go, so that no page is found again at a position it no longer has.
        final FragmentManager pages = getChildFragmentManager();
        final FragmentTransaction removal = pages.beginTransaction();
        for( final Fragment page : pages.getFragments() ) {
            removal.remove( page );
        }
        removal.commitNow();
        pagerAdapter = new TabsAdapter( createTabs(), pages );
        getParentFragmentManager().beginTransaction().attach( this ).commitNow();
    }
}
