/*
 * Fills the shared day and month pages with scheduled activities. Each day page gets a
 * DayTimelineTouchHandler over a SchedDayActSchTimeLineView, and the month grid is a
 * DateLabelRenderer whose day popup lists ActSchEntry items through PopupActSchListAdapter. Both
 * Day and Month load a month with presenter.loadDateRange.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;
import com.galberen.dslv.DragSortListView;

import java.util.List;

import org.joda.time.LocalDate;

import app.chart.render.DateLabelRenderer;
import app.chart.render.MonthView;
import app.schedule.ActSchEntry;
import app.schedule.touch.DayTimelineTouchHandler;
import app.schedule.touch.PopupActSchListAdapter;

/**
 * The schedule of scheduled activities (SCHEDULE_ACT_SCH_VIEW): a day's activities as blocks on its timeline, to tap, drag and resize, and a month of them.
 */
public final class ScheduleActSchFragment extends ScheduleTabbedFragment
{
    @Override
    public String getScreenTag()
    {
        return "SCHEDULE_ACT_SCH_VIEW";
    }

    /**
     * The classes returned here are the only link from the tabbed parent to its pages.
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
            // The layout's timeline view must be a SchedDayActSchTimeLineView, or the cast when
            // the handler is built fails.
            final TimelineHolder holder =
                    new TimelineHolder( inflateDay( parent, R.layout.item_sched_day_act_sch ) );
            // One touch handler per holder; TimelineHolder.bind later gives it the holder's day
            // and page offset, and collapse ends its drag.
            holder.touch = new DayTimelineTouchHandler( presenter, requireActivity(), pagerAdapter,
                    (SchedDayActSchTimeLineView)holder.timeLine, holder.scrollView, holder.getRoot() );
            return holder;
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            // Shared with the month page, so either page can fill the cache the other reads.
            presenter.loadDateRange( month );
        }
    }

    public static final class Month extends SchedMonthBaseFragment
    {
        @Override
        public MonthView createMonthView( final ViewPager2 pager )
        {
            // The grid gets the pager and this fragment, whose day taps open the base class's
            // popup.
            return new DateLabelRenderer( requireContext(), pager, this );
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            presenter.loadDateRange( month );
        }

        @Override
        @SuppressWarnings( "unchecked" )
        public void showDayItems( final DragSortListView list, final List items,
                                  final LocalDate date )
        {
            // Only the constructor's effect on the list matters here. The cast assumes the month's
            // items are ActSchEntry objects.
            new PopupActSchListAdapter( list, (List<ActSchEntry>)items, date );
        }
    }
}
