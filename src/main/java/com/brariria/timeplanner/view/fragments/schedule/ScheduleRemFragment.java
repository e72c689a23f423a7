/*
 * Plugs the reminder pages into the tabbed schedule screen, supplying its screen tag and its day
 * and month page classes. The day page builds a timeline holder and gives it a reminder touch
 * handler. The month page draws with CenteredLabelRenderer and shows a day's items in a popup
 * list. Both pages load a month through the shared presenter's loadDateTasks, so a day page and a
 * month page shown together ask for the same data.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayRemTimeLineView;
import com.galberen.dslv.DragSortListView;

import java.util.List;

import org.joda.time.LocalDate;

import app.chart.render.CenteredLabelRenderer;
import app.chart.render.MonthView;
import app.schedule.Recurrence;
import app.schedule.touch.RemTimeLineTouchHandler;
import app.schedule.touch.PopupRemListAdapter;

/**
 * The schedule of reminders (SCHEDULE_REM_VIEW): a day's reminders at their times, and a month of them.
 */
public final class ScheduleRemFragment extends ScheduleTabbedFragment
{
    @Override
    public String getScreenTag()
    {
        return "SCHEDULE_REM_VIEW";
    }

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
            // The holder wraps the reminder day layout, and the touch handler is attached to it
            // before the holder is returned, so every day page that is bound already handles
            // touches.
            final TimelineHolder holder =
                    new TimelineHolder( inflateDay( parent, R.layout.item_sched_day_rem ) );
            holder.touch = new RemTimeLineTouchHandler( presenter, requireActivity(), pagerAdapter,
                    (SchedDayRemTimeLineView)holder.timeLine, holder.scrollView, holder.getRoot() );
            return holder;
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            presenter.loadDateTasks( month );
        }
    }

    public static final class Month extends SchedMonthBaseFragment
    {
        @Override
        public MonthView createMonthView( final ViewPager2 pager )
        {
            return new CenteredLabelRenderer( requireContext(), pager, this );
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            presenter.loadDateTasks( month );
        }

        @Override
        @SuppressWarnings( "unchecked" )
        public void showDayItems( final DragSortListView list, final List items,
                                  final LocalDate date )
        {
            // The adapter is built and then left unreferenced; only its constructor runs, taking
            // the list view, the day's items cast to Recurrence, and the date.
            new PopupRemListAdapter( list, (List<Recurrence>)items, date );
        }
    }
}
