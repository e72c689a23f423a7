/*
 * Shows the bubbles of the logging model and wires them to a presenter fetched by key from the
 * app's presenter registry. The presenter is attached once the view fields are set, but its first
 * refresh waits for LayoutReadyListener to call onLayoutReady after the bubble view is laid out.
 * The DateView callbacks rebuild the bubble list from the model items that have content, toggle
 * the empty placeholder, and update times or marks in place. Taps go straight to the model; long
 * presses build a popup menu bound to the item read from the pressed bubble's tag.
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

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MainFragment;

import java.util.ArrayList;

import app.core.AppContext;
import app.export.TaskScheduler;
import app.presenter.ReminderHelper;
import app.presenter.StatsPresenter;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.ui.ScreenNavigator;
import app.ui3.DateView;
import app.ui4.PopupMenus;
import kotlin.jvm.internal.Ref.BooleanRef;
import listeners.LayoutReadyListener;
import views.LoggingView;

/**
 * The log tab (LOGGING_VIEW, 12): the bubbles of the logging model. A tap starts or stops a
 * bubble, a long press opens its menu; the menu of the screen filters and sorts them.
 */
public final class LoggingFragment extends MainFragment implements DateView,
        View.OnClickListener, View.OnLongClickListener
{
    /**
     * Stored under the registry key LOGGING_PRES and kept across configuration changes; only
     * onDestroy releases it, and only when the activity is not being recreated.
     */
    public StatsPresenter presenter;
    public NestedScrollView scrollView;
    public LoggingView loggingView;
    public View emptyField;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the filter and sort items would not appear.
        setHasOptionsMenu( true );
        // The cast throws ClassCastException if the registry holds some other type under this key.
        presenter = (StatsPresenter)AppContext.presenters().get( "LOGGING_PRES", null );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        final View root = inflater.inflate( R.layout.fragment_logging, container, false );
        scrollView = root.findViewById( R.id.logging_scroll );
        emptyField = root.findViewById( R.id.empty_field );
        loggingView = root.findViewById( R.id.logging_view );
        // onClick and onLongClick below read the bubble's item from the pressed view's tag, so
        // each bubble view must carry its ScheduleItem there.
        loggingView.clickListener = this;
        loggingView.longClickListener = this;
        // The bubbles are set out once the view knows its width.
        loggingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutReadyListener( loggingView, new BooleanRef(), this ) );
        return root;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Attaching here, after every view field is set, lets presenter callbacks reach the
        // DateView methods; those still guard against a null loggingView.
        presenter.attachView( this );
    }

    public void onLayoutReady()
    {
        // Runs from LayoutReadyListener once layout is done, so the presenter's first refresh
        // happens when the bubble view already has a width.
        presenter.refreshView();
    }

    @Override
    public void onDestroyView()
    {
        // Detached before the views go away, so the presenter stops calling into views that are
        // being torn down.
        presenter.detachView( this );
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        final FragmentActivity activity = getActivity();
        // A null activity or a real finish releases the presenter and removes it from the
        // registry; during rotation it is kept, so the new instance fetches the same one in
        // onCreate.
        if( activity == null || !activity.isChangingConfigurations() ) {
            presenter.onDestroy();
            AppContext.presenters().remove( "LOGGING_PRES", null );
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
        inflater.inflate( R.menu.menu_frag_logging, menu );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        // Returns true for the two items handled here and false for any other id, leaving those to
        // other handlers.
        switch( item.getItemId() ) {
            case R.id.filter_button:
                final ScreenNavigator navigator = AppContext.getNavigator();
                if( navigator != null ) {
                    // With no navigator the item still counts as handled, but nothing opens.
                    navigator.showScreen( "FILTER_BUBBLE_VIEW", new android.os.Bundle(), true, false, false );
                }
                return true;
            case R.id.sort_button:
                androidx.activity.m_2.Q().showSortDialog( 50, null );
                return true;
        }
        return false;
    }

    /** The bubbles that have something to show, in the model's order. */
    public ArrayList<ScheduleItem> getBubbles()
    {
        final ArrayList<ScheduleItem> bubbles = new ArrayList<>();
        // Walks the model's item list in order and keeps only items whose hasContent is true; an
        // empty model or one with no content yields an empty list, which refreshHeader turns into
        // the visible empty field.
        for( final ScheduleItem item : ReminderHelper.getLoggingModel().taskList.itemList ) {
            if( item.hasContent() ) {
                bubbles.add( item );
            }
        }
        return bubbles;
    }

    /** Scrolls to the bubble of item and marks it. */
    public void showItem( final ScheduleItem item )
    {
        // Returns quietly if the view has not been created yet.
        if( loggingView == null ) {
            return;
        }
        // The mark is set even for null, which clears it; clearAll relies on that.
        loggingView.selected = item;
        loggingView.refreshStates();
        // Scrolling needs a bubble: a null item, or one with no bubble in the view, only updates
        // the marks.
        final View bubble = item != null ? loggingView.findBubble( item ) : null;
        if( bubble != null ) {
            scrollView.smoothScrollTo( 0, bubble.getTop() );
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * DateView                                                                                     *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public void refreshHeader()
    {
        if( loggingView != null ) {
            final ArrayList<ScheduleItem> bubbles = getBubbles();
            // One list drives both the bubbles and the empty placeholder, so the two always agree.
            loggingView.setItems( bubbles );
            emptyField.setVisibility( bubbles.isEmpty() ? View.VISIBLE : View.GONE );
        }
    }

    @Override
    public void refresh()
    {
        refreshHeader();
    }

    @Override
    public void refreshDate()
    {
        if( loggingView != null ) {
            // Only the shown times change; the set of bubbles stays as it is.
            loggingView.refreshTimes();
        }
    }

    @Override
    public void updateDate()
    {
        if( loggingView != null ) {
            loggingView.refreshStates();
        }
    }

    @Override
    public void clearAll()
    {
        refreshHeader();
        // Passing null clears the mark without scrolling.
        showItem( null );
    }

    @Override
    public void selectId( final long id )
    {
        final TaskScheduler model = ReminderHelper.getLoggingModel();
        // Whatever the lookup returns is passed on; a null result only clears the mark.
        showItem( model.findTaskById( id ) );
    }

    @Override
    public void showGroup( final ScheduleGroup group )
    {
        // A ScheduleGroup is accepted where a ScheduleItem is expected, so a group is marked and
        // scrolled to like a single item.
        showItem( group );
    }

    /* -------------------------------------------------------------------------------------------- *
     * Bubbles                                                                                      *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public void onClick( final View bubble )
    {
        // The cast throws if the tag holds anything other than a ScheduleItem; the model decides
        // what the tap does.
        ReminderHelper.getLoggingModel().handleTaskAction( (ScheduleItem)bubble.getTag() );
    }

    @Override
    public boolean onLongClick( final View bubble )
    {
        final Context context = bubble.getContext();
        AppContext.beforeShowMenu();
        final MenuBuilder menu = new MenuBuilder( context );
        // The callback gets this bubble's item, so every menu action applies to it.
        menu.setCallback( new PopupMenus.ItemMenuListener( (ScheduleItem)bubble.getTag() ) );
        new SupportMenuInflater( context ).inflate( R.menu.popup_bubble, menu );
        final MenuPopupHelper popup = new MenuPopupHelper( context, menu, bubble );
        // Without forcing, MenuPopupHelper hides the icons of popup_bubble in the list.
        popup.setForceShowIcon( true );
        popup.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
