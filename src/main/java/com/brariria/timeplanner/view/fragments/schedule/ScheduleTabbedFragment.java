/*
 * Holds the state and wiring shared by every schedule screen; subclasses only name the screen and
 * the two page classes. onCreate takes the presenter from the AppContext registry under
 * SCHEDULE_PRES, and releasePresenters either hands it on or destroys it and removes it under the
 * same key. The selected day is read from AppSettings (today when none is set), and a new day is
 * written to the transient millisecond preference. Every CalendarView callback is passed to the
 * day page (type 20) and the month page (type 21), each only when its fragment exists and has a
 * view. refresh redraws both pages and the header; reload first empties each page's loading
 * collection.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.TabbedScreenFragment;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import app.core.AppContext;
import app.prefs.PrefItem;
import app.presenter.SchedulePresenter;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.ui.ScreenNavigator;
import app.ui3.CalendarView;
import app.ui4.ClearDataClickListener;
import app.ui4.ConfirmClickListener;

/**
 * The schedule tab: one kind of entry (scheduled or logged activities, notes or reminders, as the
 * schedule filter says) by day (20) and by month (21). The header shows the selected date, which
 * opens a date picker, and goes to today, to the saved schedule filters or to the filter, or clears
 * the schedule.
 */
public abstract class ScheduleTabbedFragment extends TabbedScreenFragment
        implements CalendarView, View.OnClickListener
{
    /**
     * Set in onCreate, before super.onCreate runs, so it is already present for the attach and
     * detach calls the base screen makes.
     */
    public SchedulePresenter presenter;
    /**
     * Null until onViewCreated, which is why showDate checks it.
     */
    public TextView dateField;

    public abstract Class<? extends SchedDayBaseFragment> getDayPage();

    public abstract Class<? extends SchedMonthBaseFragment> getMonthPage();

    /** The selected day, today while none is. */
    public static LocalDate getSelectedDate()
    {
        final LocalDate date = AppSettings.getSchedSelLdDate();
        return date != null ? date : DateCache.getToday();
    }

    /** The day as the transient preferences keep it: its midnight in local milliseconds. */
    public static long millisOf( final LocalDate date )
    {
        // Midnight is taken in UTC, so the stored value for a day does not depend on the device's
        // time zone.
        return date.toDateTimeAtStartOfDay( DateTimeZone.UTC ).getMillis();
    }

    @Override
    public PrefItem.IntPref getLastPagePref()
    {
        return AppSettings.scheduleLastPagePref;
    }

    @Override
    public void addPages()
    {
        // The type numbers 20 and 21 are the keys that indexOfType, getPage and setPage use
        // elsewhere in this class to tell the two pages apart.
        addPage( 20, getString( R.string.sched_day ), getDayPage(), null );
        addPage( 21, getString( R.string.sched_month ), getMonthPage(), null );
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_schedule;
    }

    @Override
    public int getPagerId()
    {
        return R.id.schedule_pager;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        // The second argument to get is null, and the same key and null are passed to remove in
        // releasePresenters.
        presenter = (SchedulePresenter)AppContext.presenters().get( "SCHEDULE_PRES", null );
        super.onCreate( savedInstanceState );
    }

    @Override
    public void attachPresenters()
    {
        presenter.attachView( this );
    }

    @Override
    public void detachPresenters()
    {
        presenter.detachView( this );
    }

    @Override
    public void releasePresenters()
    {
        // The schedule screen that replaced this one has the presenter: it stays, and loads that screen's items.
        if ( presenter.getView() != null && presenter.getView() != this )
        {
            presenter.clearAllCaches();
            presenter.getView().refresh();
            return;
        }
        // Reached when the presenter has no view or this fragment is still its view: the presenter
        // is destroyed and taken out of the registry.
        presenter.onDestroy();
        AppContext.presenters().remove( "SCHEDULE_PRES", null );
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        dateField = view.findViewById( R.id.schedule_date_field );
        dateField.setOnClickListener( this );
        view.findViewById( R.id.today_button ).setOnClickListener( new ConfirmClickListener() );
        view.findViewById( R.id.clear_button ).setOnClickListener( new ClearDataClickListener() );
        view.findViewById( R.id.mode_button ).setOnClickListener( this );
        view.findViewById( R.id.filter_button ).setOnClickListener( this );
        // The forms take the selected day (SchedulePresenter.getStartMillis): today until one is picked.
        AppSettings.schedSelLdMillisTransPref.set( millisOf( getSelectedDate() ) );
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public void showPageType( final int position )
    {
        // The header text depends on which page is current, so it is rewritten after every page
        // switch.
        super.showPageType( position );
        showDate();
    }

    public final SchedDayBaseFragment getDayFragment()
    {
        // Returns null while the day page has not been created or has no view, and every caller
        // checks for that before using it.
        final Fragment page = pagerAdapter.getFragment( indexOfType( 20 ) );
        return page instanceof SchedDayBaseFragment && page.getView() != null
               ? (SchedDayBaseFragment)page : null;
    }

    public final SchedMonthBaseFragment getMonthFragment()
    {
        final Fragment page = pagerAdapter.getFragment( indexOfType( 21 ) );
        return page instanceof SchedMonthBaseFragment && page.getView() != null
               ? (SchedMonthBaseFragment)page : null;
    }

    /** The header shows the selected day, or its month on the month page. */
    public final void showDate()
    {
        if( dateField != null ) {
            final LocalDate date = getSelectedDate();
            // On the month page only the full month name and year are shown; on the day page the
            // short weekday, day of month, short month name and year.
            dateField.setText( getPage() == 21 ? date.toString( "MMMM yyyy" )
                                               : date.toString( "EEE, d MMM yyyy" ) );
        }
    }

    @Override
    public void onClick( final View v )
    {
        switch( v.getId() ) {
            case R.id.schedule_date_field:
                // The schedule's own picker (TYPE 10): a day on the day page, a month on the month page.
                androidx.activity.m_2.Q().showDayAt( getPage() == 21 ? 2 : 0, getSelectedDate() );
                break;
            case R.id.mode_button:
                final ScreenNavigator navigator = AppContext.getNavigator();
                // With no navigator the click does nothing.
                if( navigator != null ) {
                    navigator.showScreen( "FILTER_SCHED_LIST_VIEW", null, true, false, false );
                }
                break;
            case R.id.filter_button:
                // The dialog receives the presenter's current filter, so it opens with the
                // settings now in use.
                presenter.openFilterDialog( 2, presenter.filter );
                break;
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * CalendarView                                                                                 *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public String getComponentId()
    {
        // The component id is the subclass's screen tag, so each schedule screen reports its own
        // id.
        return getScreenTag();
    }

    @Override
    public int getIndex()
    {
        return getPage();
    }

    @Override
    public void onDateSelected( final LocalDate date )
    {
        // The date is only passed on to the two pages, not stored here; onDateChanged and setDate
        // end up on this same path.
        final SchedDayBaseFragment day = getDayFragment();
        if( day != null ) {
            day.onLoaded( date );
        }
        final SchedMonthBaseFragment month = getMonthFragment();
        if( month != null ) {
            month.onLoaded( date );
        }
    }

    @Override
    public void onDateChanged( final LocalDate date )
    {
        onDateSelected( date );
    }

    @Override
    public void notifyChanged()
    {
        refresh();
    }

    @Override
    public void setDate( final LocalDate date )
    {
        onDateSelected( date );
    }

    @Override
    public void showDate( final LocalDate date )
    {
        // The new day is stored first, because the pages and the header read the selected day when
        // scrollToDate asks them to show it.
        AppSettings.schedSelLdMillisTransPref.set( millisOf( date ) );
        scrollToDate();
    }

    @Override
    public void scrollToDate()
    {
        final SchedDayBaseFragment day = getDayFragment();
        if( day != null ) {
            day.showSelectedDate();
        }
        final SchedMonthBaseFragment month = getMonthFragment();
        if( month != null ) {
            month.showSelectedDate();
        }
        showDate();
    }

    @Override
    public void refresh()
    {
        // A plain refresh keeps each page's loading state; it redraws the existing pages and then
        // rewrites the header.
        final SchedDayBaseFragment day = getDayFragment();
        if( day != null ) {
            day.refreshDays();
        }
        final SchedMonthBaseFragment month = getMonthFragment();
        if( month != null ) {
            month.refreshView();
        }
        showDate();
    }

    @Override
    public void refreshCalendar()
    {
        refresh();
    }

    @Override
    public void updateList()
    {
        refresh();
    }

    @Override
    public void updateView()
    {
        refresh();
    }

    @Override
    public void invalidate()
    {
        // Both invalidate calls need the stronger reload, not the plain refresh.
        reload();
    }

    @Override
    public void invalidateNotes()
    {
        reload();
    }

    /** The presenter dropped its caches (actions 3 and up): the pages load their days again. */
    @Override
    public void refreshPage( final int action )
    {
        // AlarmRefresher asks from the database worker: the pages are views of the main thread.
        if( Looper.myLooper() != Looper.getMainLooper() ) {
            // The same action is posted to the main looper, so the repeated call passes the thread
            // check and reaches the branch below.
            new Handler( Looper.getMainLooper() ).post( () -> refreshPage( action ) );
            return;
        }
        // For example, action 3 or 4 empties the pages' loading collections before redrawing,
        // while action 1 or 2 only redraws.
        if( action >= 3 ) {
            reload();
        } else {
            refresh();
        }
    }

    @Override
    public void onFilterChanged()
    {
        refresh();
    }

    @Override
    public void onStateChanged()
    {
        reload();
    }

    /** Back to today. */
    @Override
    public void reset()
    {
        // Going through showDate also writes today into the transient preference, so the forms
        // start from today as well.
        showDate( DateCache.getToday() );
    }

    public final void reload()
    {
        final SchedDayBaseFragment day = getDayFragment();
        if( day != null ) {
            // reload differs from refresh only in emptying each existing page's loading collection
            // first.
            day.loading.clear();
        }
        final SchedMonthBaseFragment month = getMonthFragment();
        if( month != null ) {
            month.loading.clear();
        }
        refresh();
    }

    /** The month page selected the day; the day page goes to it. */
    @Override
    public void prepareSwitch()
    {
        final SchedDayBaseFragment day = getDayFragment();
        if( day != null ) {
            // Only the day page moves; the month page already shows the day it selected.
            day.showSelectedDate();
        }
    }

    @Override
    public void switchView()
    {
        // The month page switches to the day page; any other current page switches to the month
        // page.
        setPage( getPage() == 21 ? 20 : 21 );
    }
}
