/*
 * Lists the presenter's saved filters through the inner FilterAdapter and shows an empty-state
 * view when there are none. The RefreshPresenter is looked up under FILTER_LIST_PRES, attached
 * once the view exists, and released only when the fragment is destroyed outside a configuration
 * change. Tapping a row opens a search with the filter's name and notes. Each row's menu button
 * carries its position as a tag, and onClick uses that tag to build a popup menu with a
 * FilterMenuListener for the filter. The options menu offers search and sort.
 */
package com.brariria.timeplanner.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.StatefulFragment;

import java.util.ArrayList;

import app.core.AppContext;
import app.presenter.RefreshPresenter;
import app.schedule.EmptyEntry;
import app.ui3.ScrollView2;
import app.ui4.PopupMenus;

/**
 * The saved search filters (page 51 of the control tab). A filter opens its search results; its
 * menu edits or deletes it.
 */
public final class FilterListFragment extends StatefulFragment implements ScrollView2,
        AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Holds result.filters, the list that every adapter call reads.
     */
    public RefreshPresenter presenter;
    public ListView listView;
    public View emptyView;
    /**
     * Created with the fragment, so refresh can use it even before the list view exists.
     */
    public final FilterAdapter adapter = new FilterAdapter();

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Needed so that onCreateOptionsMenu is called.
        setHasOptionsMenu( true );
        presenter = (RefreshPresenter)AppContext.presenters().get( "FILTER_LIST_PRES", null );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        final View root = inflater.inflate( R.layout.fragment_filter_list, container, false );
        listView = root.findViewById( R.id.filter_list );
        emptyView = root.findViewById( R.id.empty_field );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( this );
        return root;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Attaching loads the filters the first time.
        presenter.attachView( this );
        // This also sets the empty view's visibility for the current count.
        refresh();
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
        // Same rule as the other pages: a rotation keeps the presenter.
        if( activity == null || !activity.isChangingConfigurations() ) {
            presenter.onDestroy();
            AppContext.presenters().remove( "FILTER_LIST_PRES", null );
        }
        super.onDestroy();
    }

    @Override
    public boolean canLeave()
    {
        return true;
    }

    @Override
    public void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater )
    {
        // Inflates menu_frag_tags; only its search_button and sort_button items are handled below.
        inflater.inflate( R.menu.menu_frag_tags, menu );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        switch( item.getItemId() ) {
            case R.id.search_button:
                AppContext.openSearch( null, null, 0, 0, 15 );
                return true;
            case R.id.sort_button:
                androidx.activity.m_2.Q().showSortDialog( 52, null );
                return true;
        }
        // Other items fall through to the default handling.
        return false;
    }

    public ArrayList<EmptyEntry> getFilters()
    {
        final ArrayList<EmptyEntry> filters = presenter.result.filters;
        // A null list reads as empty, so the adapter and indexOfId work before the first load;
        // each such call makes a new empty list.
        return filters != null ? filters : new ArrayList<>( 0 );
    }

    public int indexOfId( final int id )
    {
        final ArrayList<EmptyEntry> filters = getFilters();
        for( int i = 0; i < filters.size(); i++ ) {
            // A linear search that returns the first filter with this id, or -1 when none matches,
            // which callers treat as nothing to select.
            if( filters.get( i ).id == id ) {
                return i;
            }
        }
        return -1;
    }

    /* -------------------------------------------------------------------------------------------- *
     * ScrollView2                                                                                  *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public void refreshHeader()
    {
        refresh();
    }

    @Override
    public void refresh()
    {
        adapter.notifyDataSetChanged();
        if( emptyView != null ) {
            // Example: with no filters getCount is 0 and the empty view shows, while one filter
            // hides it. The null check covers calls made before onCreateView.
            emptyView.setVisibility( adapter.getCount() == 0 ? View.VISIBLE : View.GONE );
        }
    }

    @Override
    public void selectItem( final int id )
    {
        // selectItem jumps to the filter at once, while scrollTo below animates.
        refresh();
        final int index = indexOfId( id );
        if( index >= 0 && listView != null ) {
            listView.setSelection( index );
        }
    }

    @Override
    public void scrollTo( final int id )
    {
        refresh();
        final int index = indexOfId( id );
        if( index >= 0 && listView != null ) {
            listView.smoothScrollToPosition( index );
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * Clicks                                                                                       *
     * -------------------------------------------------------------------------------------------- */

    /** The search results of the filter: its query text and its stored filter. */
    @Override
    public void onItemClick( final AdapterView<?> parent, final View view, final int position,
                             final long id )
    {
        final EmptyEntry filter = adapter.getItem( position );
        AppContext.openSearch( filter.name, filter.notes, 0, 0, 0 );
    }

    @Override
    public void onClick( final View v )
    {
        // The tag is the row position set in getView, unboxed to look up the filter.
        final EmptyEntry filter = adapter.getItem( (Integer)v.getTag() );
        final Context context = v.getContext();
        AppContext.beforeShowMenu();
        final MenuBuilder menu = new MenuBuilder( context );
        menu.setCallback( new PopupMenus.FilterMenuListener( filter ) );
        new SupportMenuInflater( context ).inflate( R.menu.popup_filter, menu );
        final MenuPopupHelper popup = new MenuPopupHelper( context, menu, v );
        // Makes the popup show its items' icons, which MenuPopupHelper hides by default.
        popup.setForceShowIcon( true );
        popup.show();
    }

    public final class FilterAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // With no presenter there are no rows; otherwise the count follows getFilters.
            return presenter != null ? getFilters().size() : 0;
        }

        @Override
        public EmptyEntry getItem( final int position )
        {
            return getFilters().get( position );
        }

        @Override
        public long getItemId( final int position )
        {
            // Uses the filter's own id, not its position.
            return getItem( position ).id;
        }

        @Override
        public View getView( final int position, final View convertView, final ViewGroup parent )
        {
            // Reuses a recycled row when one is given and inflates item_list_filter otherwise.
            final View row = convertView != null ? convertView
                    : LayoutInflater.from( parent.getContext() )
                            .inflate( R.layout.item_list_filter, parent, false );
            final EmptyEntry filter = getItem( position );
            // An empty title falls back to the filter's name.
            final String title = filter.getNonNullTitle();
            ( (TextView)row.findViewById( R.id.filter_title ) )
                    .setText( title.isEmpty() ? filter.name : title );
            final View menuButton = row.findViewById( R.id.filter_menu_button );
            // Rows are recycled, so the tag and listener are set on every bind; otherwise a reused
            // row would keep an old position.
            menuButton.setTag( position );
            menuButton.setOnClickListener( FilterListFragment.this );
            return row;
        }
    }
}
