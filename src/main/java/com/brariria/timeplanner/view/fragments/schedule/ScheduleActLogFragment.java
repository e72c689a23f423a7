/*
 * Fills the shared day and month pages with logged activities. Each day page gets an
 * ActLogTimeLineTouchHandler over a SchedDayActLogTimeLineView, and the month grid is a
 * TextLabelRenderer whose day popup lists ActLogEntry items through ItemListAdapter. Day and Month
 * both load a month with presenter.loadDateItems.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActLogTimeLineView;
import com.galberen.dslv.DragSortListView;

import java.util.List;

import org.joda.time.LocalDate;

import app.chart.render.TextLabelRenderer;
import app.chart.render.MonthView;
import app.schedule.ActLogEntry;
import app.schedule.touch.ActLogTimeLineTouchHandler;
import app.schedule.touch.ItemListAdapter;

/**
 * The schedule of logged activities (SCHEDULE_ACT_LOG_VIEW): what was logged on a day, on its timeline, and a month of it.
 */
public final class ScheduleActLogFragment extends ScheduleTabbedFragment
{
    @Override
    public String getScreenTag()
    {
        return "SCHEDULE_ACT_LOG_VIEW";
    }

    /**
     * The tabbed parent receives page classes, not instances.
     */
    @Override
    public Class<? extends SchedDayBaseFragment> getDayPage()
    {
        return Day.class;
    }

    @Override
    public Class<? extends SchedMonthBaseFragment> getMonthPage()
    {
        return Month.class;
    }

    public static final class Day extends SchedDayBaseFragment
    {
        @Override
        public DayHolder createDayHolder( final ViewGroup parent )
        {
            // The layout must hold the timeline and scroll ids TimelineHolder looks up, and its
            // timeline must be a SchedDayActLogTimeLineView for the cast below.
            final TimelineHolder holder =
                    new TimelineHolder( inflateDay( parent, R.layout.item_sched_day_act_log ) );
            // The handler gets pagerAdapter, which onCreateView sets before the pager asks for
            // holders.
            holder.touch = new ActLogTimeLineTouchHandler( presenter, requireActivity(), pagerAdapter,
                    (SchedDayActLogTimeLineView)holder.timeLine, holder.scrollView, holder.getRoot() );
            return holder;
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            // The same call as the month page, so both pages fill the presenter's month cache the
            // same way.
            presenter.loadDateItems( month );
        }
    }

    public static final class Month extends SchedMonthBaseFragment
    {
        @Override
        public MonthView createMonthView( final ViewPager2 pager )
        {
            // This fragment is passed as the listener, so a tap on a day reaches onDayItemsClick
            // of the base class.
            return new TextLabelRenderer( requireContext(), pager, this );
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            presenter.loadDateItems( month );
        }

        @Override
        @SuppressWarnings( "unchecked" )
        public void showDayItems( final DragSortListView list, final List items,
                                  final LocalDate date )
        {
            // The adapter is not kept; its effect on the list comes from its constructor. The
            // unchecked cast holds only if the month's items are ActLogEntry objects.
            new ItemListAdapter( list, (List<ActLogEntry>)items, date );
        }
    }
}
