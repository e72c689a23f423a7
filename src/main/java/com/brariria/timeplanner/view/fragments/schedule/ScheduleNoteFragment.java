/*
 * Fills the shared day and month pages with notes. Each day page gets a NoteTouchHandler over a
 * SchedDayNoteTimeLineView, and the month grid is a NameLabelRenderer whose day popup lists
 * NoteEntry2 items through PopupNoteListAdapter. Day and Month both load a month with
 * presenter.loadDateHistory.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayNoteTimeLineView;
import com.galberen.dslv.DragSortListView;

import java.util.List;

import org.joda.time.LocalDate;

import app.chart.render.NameLabelRenderer;
import app.chart.render.MonthView;
import app.schedule.NoteEntry2;
import app.schedule.touch.NoteTouchHandler;
import app.schedule.touch.PopupNoteListAdapter;

/**
 * The schedule of notes (SCHEDULE_NOTE_VIEW): a day's notes at their times, and a month of them.
 */
public final class ScheduleNoteFragment extends ScheduleTabbedFragment
{
    @Override
    public String getScreenTag()
    {
        return "SCHEDULE_NOTE_VIEW";
    }

    @Override
    public Class<? extends SchedDayBaseFragment> getDayPage()
    {
        return Day.class;
    }

    /**
     * Returning classes lets the tabbed parent create its pages itself.
     */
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
            // item_sched_day_note must hold the timeline and scroll views TimelineHolder finds,
            // with a SchedDayNoteTimeLineView as the timeline.
            final TimelineHolder holder =
                    new TimelineHolder( inflateDay( parent, R.layout.item_sched_day_note ) );
            // The handler takes the holder's root frame and scroll view, and pagerAdapter, set
            // before holders are created.
            holder.touch = new NoteTouchHandler( presenter, requireActivity(), pagerAdapter,
                    (SchedDayNoteTimeLineView)holder.timeLine, holder.scrollView, holder.getRoot() );
            return holder;
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            // The month page uses the same call, so its grid and the day timelines read one cache.
            presenter.loadDateHistory( month );
        }
    }

    public static final class Month extends SchedMonthBaseFragment
    {
        @Override
        public MonthView createMonthView( final ViewPager2 pager )
        {
            // Day taps on this grid go to the base class's onDayItemsClick through this fragment.
            return new NameLabelRenderer( requireContext(), pager, this );
        }

        @Override
        public void loadMonth( final LocalDate month )
        {
            presenter.loadDateHistory( month );
        }

        @Override
        @SuppressWarnings( "unchecked" )
        public void showDayItems( final DragSortListView list, final List items,
                                  final LocalDate date )
        {
            // The new adapter is not stored. The unchecked cast is right only when the month's
            // items are NoteEntry2 objects.
            new PopupNoteListAdapter( list, (List<NoteEntry2>)items, date );
        }
    }
}
