package com.brariria.timeplanner.view.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.widgets.NestedPagerScrollView;
import com.galberen.androidcore.fragments.StatefulFragment;

import java.util.HashSet;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.assetpack.TaskUtils;
import app.chart.render.DayTimelineView;
import app.core.AppContext;
import app.export.UiRefreshTask;
import app.lifecycle.LifecycleListener;
import app.presenter.MonthDays;
import app.presenter.SchedulePresenter;
import app.schedule.touch.ScheduleTouchBase;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.ui.ViewPagerRecyclerAdapter;

/**
 * The day page of a schedule screen: a pager of days, today at TODAY_PAGE, each day a scrolling
 * timeline of its entries driven by a touch handler. A day's month is loaded by the presenter the
 * first time one of its days is shown.
 */
public abstract class SchedDayBaseFragment extends StatefulFragment
        implements ViewPagerRecyclerAdapter.PageDelegate, LifecycleListener
{
    /** Page of today; page p shows the day p - TODAY_PAGE days away, as ScheduleTouchBase counts. */
    public static final int TODAY_PAGE = 1095000;

    public SchedulePresenter presenter;
    public ViewPager2 viewPager;
    public ViewPagerRecyclerAdapter pagerAdapter;
    /** Months asked of the presenter and not loaded yet. */
    public final HashSet<LocalDate> loading = new HashSet<>();
    /** The day changed: once the pager rests, the other days drop their selections. */
    public boolean collapsePending;

    /** A holder with the timeline of this kind of entries. */
    public abstract DayHolder createDayHolder( ViewGroup parent );

    /** Asks the presenter for the entries of the month that starts on month. */
    public abstract void loadMonth( LocalDate month );

    public static LocalDate dateOf( final int page )
    {
        return DateCache.getToday().plusDays( page - TODAY_PAGE );
    }

    public static int pageOf( final LocalDate date )
    {
        return TODAY_PAGE + Days.daysBetween( DateCache.getToday(), date ).getDays();
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        presenter = (SchedulePresenter)AppContext.presenters().get( "SCHEDULE_PRES", null );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        final View root = inflater.inflate( R.layout.fragment_sched_day, container, false );
        viewPager = root.findViewById( R.id.schedule_day_act_pager );
        pagerAdapter = new ViewPagerRecyclerAdapter( viewPager, this, new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected( final int position )
            {
                AppSettings.schedSelLdMillisTransPref.set(
                        ScheduleTabbedFragment.millisOf( dateOf( position ) ) );
                collapsePending = true;
                final Fragment parent = getParentFragment();
                if( parent instanceof ScheduleTabbedFragment ) {
                    ( (ScheduleTabbedFragment)parent ).showDate();
                }
            }

            @Override
            public void onPageScrollStateChanged( final int state )
            {
                if( state == ViewPager2.SCROLL_STATE_IDLE && collapsePending ) {
                    TaskUtils.getCallbackManager().post(
                            new UiRefreshTask( SchedDayBaseFragment.this, 4 ) );
                }
            }
        } );
        pagerAdapter.setCurrentPage( pageOf( ScheduleTabbedFragment.getSelectedDate() ) );
        pagerAdapter.attach( 2 * TODAY_PAGE );
        return root;
    }

    @Override
    public void onDestroyView()
    {
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public boolean canLeave()
    {
        return true;
    }

    /** Loads the month of date unless it is loaded or asked for already. */
    public final void ensureLoaded( final LocalDate date )
    {
        final LocalDate month = date.withDayOfMonth( 1 );
        final MonthDays days = presenter.dateCache.getOrCreateDay( month );
        if( days.items == null && loading.add( month ) ) {
            loadMonth( month );
        }
    }

    /** The entries from month on are loaded. */
    public final void onLoaded( final LocalDate month )
    {
        loading.remove( month );
        refreshDays();
    }

    /** Binds the days again, after the pager's current layout pass (a load may end inside it). */
    public final void refreshDays()
    {
        if( pagerAdapter != null && viewPager != null ) {
            viewPager.post( pagerAdapter::notifyDataSetChanged );
        }
    }

    public final void showSelectedDate()
    {
        if( pagerAdapter != null ) {
            pagerAdapter.setCurrentPage( pageOf( ScheduleTabbedFragment.getSelectedDate() ) );
        }
    }

    /** Shows holder again; page -1 keeps its day. */
    public final void setHolderState( final DayHolder holder, final int page, final int flags )
    {
        if( page >= 0 ) {
            holder.setPage( page );
        }
        holder.bind( flags );
    }

    /* -------------------------------------------------------------------------------------------- *
     * PageDelegate                                                                                 *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public RecyclerView.ViewHolder createViewHolder( final RecyclerView parent )
    {
        return createDayHolder( parent );
    }

    @Override
    public void bindViewHolder( final RecyclerView.ViewHolder viewHolder, final int page,
                                final int pageTypePool )
    {
        final DayHolder holder = (DayHolder)viewHolder;
        holder.setPage( page );
        ensureLoaded( holder.date );
        holder.bind( pageTypePool );
    }

    @Override
    public void recycleViewHolder( final RecyclerView.ViewHolder holder )
    {
        ( (DayHolder)holder ).collapse();
    }

    /**
     * One day of the pager.
     */
    public abstract static class DayHolder extends RecyclerView.ViewHolder
    {
        public int page;
        public LocalDate date;

        public DayHolder( @NonNull final View itemView )
        {
            super( itemView );
        }

        public void setPage( final int page )
        {
            this.page = page;
            date = dateOf( page );
        }

        /** Shows the day's entries. */
        public abstract void bind( int flags );

        /** Drops the selection, drag or resize of the day. */
        public abstract void collapse();
    }

    /**
     * A day as a timeline (schedule_day_timeline) in a scroll view (schedule_day_timeline_scroll);
     * the touch handler gives the timeline its day and takes its taps, drags and pinches.
     */
    public static final class TimelineHolder extends DayHolder
    {
        public final NestedPagerScrollView scrollView;
        public final DayTimelineView timeLine;
        public ScheduleTouchBase touch;

        public TimelineHolder( final View itemView )
        {
            super( itemView );
            scrollView = itemView.findViewById( R.id.schedule_day_timeline_scroll );
            timeLine = itemView.findViewById( R.id.schedule_day_timeline );
        }

        public FrameLayout getRoot()
        {
            return (FrameLayout)itemView;
        }

        @Override
        public void bind( final int flags )
        {
            touch.currentDay = date;
            touch.pageOffset = page - TODAY_PAGE;
            timeLine.onDataChanged();
            timeLine.invalidate();
        }

        @Override
        public void collapse()
        {
            touch.endDrag();
            touch.onDragEnd();
        }
    }

    /** Inflates a day layout of a TimelineHolder. */
    public static View inflateDay( final ViewGroup parent, final int layoutRes )
    {
        return LayoutInflater.from( parent.getContext() ).inflate( layoutRes, parent, false );
    }
}
