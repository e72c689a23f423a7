/*
 * Shows categories in a DragSortListView through CategoryListAdapter, backed by a DetailPresenter2
 * looked up under CATS_PRESENTER with a scope taken from the ARCHIVE argument, so the archive page
 * and the normal page keep separate presenters. onCreate gives the presenter a CountCache, and
 * refreshHeader updates the counts for every category in ModeRegistry.modes when that cache has a
 * source, then redraws. The view attaches to the presenter after the adapter exists and detaches
 * before the view is destroyed. The presenter leaves the registry only when the fragment is
 * destroyed outside a configuration change.
 */
package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.StatefulFragment;
import com.galberen.dslv.DragSortListView;

import java.util.Iterator;

import app.core.AppContext;
import app.presenter.CountCache;
import app.presenter.DetailPresenter2;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.ui.CategoryListAdapter;
import app.ui3.DialogView;

/**
 * The category tree (page 13 of the control tab), or with the ARCHIVE argument the archived
 * categories (page 33 of the misc tab). The list, its drag and its clicks are
 * CategoryListAdapter's; the page gives it the categories and the time logged on each.
 */
public final class CatListFragment extends StatefulFragment implements DialogView
{
    public static final String ARCHIVE = "ARCHIVE";

    public boolean archive;
    public DetailPresenter2 presenter;
    public DragSortListView listView;
    public CategoryListAdapter adapter;

    /**
     * These arguments make the page show archived categories: archive becomes true, the scope
     * becomes MISC_VIEW and the index becomes 33.
     */
    public static Bundle archiveArgs()
    {
        final Bundle args = new Bundle();
        args.putBoolean( ARCHIVE, true );
        return args;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        final Bundle args = getArguments();
        archive = args != null && args.getBoolean( ARCHIVE );
        // getScope depends on archive, so archive must be set before this lookup.
        presenter = (DetailPresenter2)AppContext.presenters().get( "CATS_PRESENTER", getScope() );
        // Archived categories count no logged time.
        presenter.state = archive
                          ? new CountCache( ModeRegistry.systemModes, null, true, 4 )
                          : new CountCache( ModeRegistry.userModes,
                                            ReminderHelper.getLoggingModel().taskList, false, 4 );
    }

    public String getScope()
    {
        // Example: with archive false the scope is null, the same key pair that onDestroy removes.
        return archive ? "MISC_VIEW" : null;
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        final ViewGroup root = (ViewGroup)inflater.inflate( R.layout.fragment_cats, container, false );
        listView = root.findViewById( R.id.cat_list );
        adapter = new CategoryListAdapter( presenter, root, listView );
        return root;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Attaching after onCreateView means the adapter exists by the time refreshHeader redraws.
        presenter.attachView( this );
        refreshHeader();
    }

    @Override
    public void onDestroyView()
    {
        presenter.detachView( this );
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        final FragmentActivity activity = getActivity();
        // A rotation keeps the presenter and its counts; only a real destroy, or a missing
        // activity, releases it.
        if( activity == null || !activity.isChangingConfigurations() ) {
            presenter.onDestroy();
            AppContext.presenters().remove( "CATS_PRESENTER", getScope() );
        }
        super.onDestroy();
    }

    @Override
    public boolean canLeave()
    {
        return true;
    }

    /* -------------------------------------------------------------------------------------------- *
     * DialogView                                                                                   *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public int getIndex()
    {
        return archive ? 33 : 13;
    }

    /** The categories or their logged times changed. */
    @Override
    public void refreshHeader()
    {
        final CountCache state = presenter.state;
        // The archive cache is built with a null source, so its counts are never updated here.
        if( state.source != null ) {
            final Iterator<CategoryEntry> categories = ModeRegistry.modes.valueIterator();
            while( categories.hasNext() ) {
                state.updateCounts( categories.next() );
            }
        }
        refresh();
    }

    @Override
    public void refresh()
    {
        // The presenter may call this before onCreateView has made the adapter.
        if( adapter != null ) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss()
    {
        if( listView != null ) {
            // Stops any drag that is in progress.
            listView.cancelDrag();
        }
    }

    @Override
    public void scrollTo( final int position )
    {
        if( listView != null ) {
            // Redraws first so the list already holds the position it scrolls to.
            refresh();
            listView.smoothScrollToPosition( position );
        }
    }

    @Override
    public void showPage( final int position )
    {
        if( listView != null ) {
            listView.setSelection( position );
        }
    }
}
