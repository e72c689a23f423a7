/*
 * Shows one kind of schedule entries as a ViewPager2 of month grids, with page numbers counted
 * from THIS_MONTH_PAGE. Subclasses supply the grid view, the presenter call that loads a month and
 * the adapter of the day popup. bindViewHolder reads a month's MonthDays from the presenter's
 * dateCache and starts a load the first time the month has no items; the loading set keeps later
 * binds from asking again, and onLoaded clears the month and posts a task. The selected day is
 * shared with the tabbed parent through AppSettings.schedSelLdMillisTransPref and
 * ScheduleTabbedFragment.getSelectedDate.
 */
package com.brariria.timeplanner.view.fragments.schedule;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.StatefulFragment;
import com.galberen.dslv.DragSortListView;

import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Months;

import app.assetpack.TaskUtils;
import app.callback.MonthActionListener;
import app.chart.render.MonthView;
import app.core.AppContext;
import app.export.DialogTask;
import app.presenter.MonthDays;
import app.presenter.SchedulePresenter;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.ui.ViewPagerRecyclerAdapter;

/**
 * The month page of a schedule screen: a pager of months, this month at THIS_MONTH_PAGE, each a
 * month grid of this kind of entries. A tap on a day with entries lists them in a popup.
 */
public abstract class SchedMonthBaseFragment extends StatefulFragment
        implements ViewPagerRecyclerAdapter.PageDelegate, MonthActionListener
{
    /** Page of this month, as MonthView counts. */
    public static final int THIS_MONTH_PAGE = 36500;

    /**
     * Fetched in onCreate under "SCHEDULE_PRES"; its dateCache holds the months that every page
     * binds.
     */
    public SchedulePresenter presenter;
    public ViewPager2 viewPager;
    /**
     * Null between onDestroyView and the next onCreateView, which makes refreshView and
     * showSelectedDate do nothing in that gap.
     */
    public ViewPagerRecyclerAdapter pagerAdapter;
    /**
     * The last popup opened; kept so a new popup or the view's destruction can dismiss it.
     */
    public PopupWindow dayPopup;
    /** Months asked of the presenter and not loaded yet. */
    public final HashSet<LocalDate> loading = new HashSet<>();

    /** The month grid that draws this kind of entries. */
    public abstract MonthView createMonthView( ViewPager2 pager );

    /** Asks the presenter for the entries of the month that starts on month. */
    public abstract void loadMonth( LocalDate month );

    /** Lists the entries of date in the popup's list. */
    public abstract void showDayItems( DragSortListView list, List items, LocalDate date );

    /**
     * Page THIS_MONTH_PAGE + 2 gives the first day of the month two months after today's month;
     * THIS_MONTH_PAGE - 1 gives the first of last month.
     */
    public static LocalDate monthOf( final int page )
    {
        return DateCache.getToday().withDayOfMonth( 1 ).plusMonths( page - THIS_MONTH_PAGE );
    }

    /**
     * Both dates are cut to the first of their month, so every day of a month maps to one page:
     * any day of next month gives THIS_MONTH_PAGE + 1.
     */
    public static int pageOf( final LocalDate date )
    {
        return THIS_MONTH_PAGE + Months.monthsBetween( DateCache.getToday().withDayOfMonth( 1 ),
                                                       date.withDayOfMonth( 1 ) ).getMonths();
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
        final View root = inflater.inflate( R.layout.fragment_sched_month, container, false );
        viewPager = root.findViewById( R.id.schedule_month_pager );
        pagerAdapter = new ViewPagerRecyclerAdapter( viewPager, this, new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected( final int position )
            {
                // The selected day keeps its day of month in the month shown.
                final LocalDate month = monthOf( position );
                final LocalDate selected = ScheduleTabbedFragment.getSelectedDate();
                // Leaves the selection alone when it already lies in the month shown, as after
                // showSelectedDate moved the pager to it.
                if( pageOf( selected ) != position ) {
                    // A selected day 31 becomes day 30 in a 30-day month and day 28 in a 28-day
                    // February.
                    final int day = Math.min( selected.getDayOfMonth(),
                                              month.dayOfMonth().getMaximumValue() );
                    AppSettings.schedSelLdMillisTransPref.set(
                            ScheduleTabbedFragment.millisOf( month.withDayOfMonth( day ) ) );
                }
                // The parent is told after the setting is written, so it reads the new date.
                final Fragment parent = getParentFragment();
                if( parent instanceof ScheduleTabbedFragment ) {
                    ( (ScheduleTabbedFragment)parent ).showDate();
                }
            }
        } );
        // The start page is set before attach; attach gets twice THIS_MONTH_PAGE, leaving this
        // month as many pages from zero as from that number.
        pagerAdapter.setCurrentPage( pageOf( ScheduleTabbedFragment.getSelectedDate() ) );
        pagerAdapter.attach( 2 * THIS_MONTH_PAGE );
        return root;
    }

    @Override
    public void onDestroyView()
    {
        // The popup is shown over this view, so it is closed before the view goes.
        if( dayPopup != null ) {
            dayPopup.dismiss();
        }
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public boolean canLeave()
    {
        return true;
    }

    /** The entries from month on are loaded. */
    public final void onLoaded( final LocalDate month )
    {
        // Removing the month lets a later bind ask for it again if its items are still null.
        loading.remove( month );
        TaskUtils.getCallbackManager().post( new DialogTask( 2, this ) );
    }

    public final void refreshView()
    {
        if( pagerAdapter != null ) {
            // Rebinds every page, so each grid reads its MonthDays from the cache again.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public final void showSelectedDate()
    {
        if( pagerAdapter != null ) {
            pagerAdapter.setCurrentPage( pageOf( ScheduleTabbedFragment.getSelectedDate() ) );
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * PageDelegate                                                                                 *
     * -------------------------------------------------------------------------------------------- */

    @Override
    public RecyclerView.ViewHolder createViewHolder( final RecyclerView parent )
    {
        // ViewPager2 needs each page to fill it, hence the MATCH_PARENT layout params set below.
        final MonthView month = createMonthView( viewPager );
        month.setLayoutParams( new RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT ) );
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the grid.
        return new RecyclerView.ViewHolder( month ) {};
    }

    @Override
    public void bindViewHolder( final RecyclerView.ViewHolder holder, final int page,
                                final int pageTypePool )
    {
        final MonthView view = (MonthView)holder.itemView;
        final LocalDate month = monthOf( page );
        // getOrCreateDay returns an entry even for a month never loaded; items still null marks it
        // as not loaded.
        final MonthDays days = presenter.dateCache.getOrCreateDay( month );
        // loading.add returns false for a month already requested, so each month is loaded once
        // until onLoaded removes it; the grid is drawn at once with whatever the entry holds.
        if( days.items == null && loading.add( month ) ) {
            loadMonth( month );
        }
        // The offset from this month, matching how MonthView counts pages.
        view.setMonthOffset( page - THIS_MONTH_PAGE );
        view.setMonth( month, days, days.durations != null );
    }

    /**
     * Clears the selected cell so a reused grid does not show the selection of the month it drew
     * before.
     */
    @Override
    public void recycleViewHolder( final RecyclerView.ViewHolder holder )
    {
        ( (MonthView)holder.itemView ).setSelectedCell( -1 );
    }

    /* -------------------------------------------------------------------------------------------- *
     * MonthActionListener                                                                          *
     * -------------------------------------------------------------------------------------------- */

    /** Lists the day's entries in a popup over its cell. */
    @Override
    public void onDayItemsClick( final List items, final LocalDate date, final int cellIndex,
                                 final int cellWidth, final int cellHeight, final int rows,
                                 final int top, final int left )
    {
        // A tap can arrive after the view is gone; then no popup opens.
        final View root = getView();
        if( root == null ) {
            return;
        }
        // Only one day popup is open at a time.
        if( dayPopup != null ) {
            dayPopup.dismiss();
        }
        // The subclass puts its adapter on this list; the click listener the adapter leaves on it
        // is wrapped below.
        final DragSortListView list = new DragSortListView( root.getContext() );
        showDayItems( list, items, date );
        // A row that opens its entry's form also closes the popup.
        final AdapterView.OnItemClickListener open = list.getOnItemClickListener();
        // dayPopup is read when the row is tapped, so it is the popup created just below.
        list.setOnItemClickListener( ( parent, view, position, id ) -> {
            open.onItemClick( parent, view, position, id );
            dayPopup.dismiss();
        } );
        // Width is the larger of three cells and half the screen: cells 100 wide on an 800-wide
        // view give max(300, 400) = 400.
        dayPopup = new PopupWindow( list, Math.max( cellWidth * 3, root.getWidth() / 2 ),
                                    ViewGroup.LayoutParams.WRAP_CONTENT, false );
        // The theme's colorBackground is resolved and set as the popup background, next to the
        // outside-touch setting.
        final TypedValue background = new TypedValue();
        root.getContext().getTheme().resolveAttribute( android.R.attr.colorBackground, background,
                                                       true );
        dayPopup.setBackgroundDrawable( new ColorDrawable( background.data ) );
        dayPopup.setOutsideTouchable( true );
        // cellIndex counts from 1 across 7 columns, so cells 1 to 7 are row 0 and cell 10 is row
        // 1; with top 50 and cellHeight 120 the popup is placed at y = 50 + 2 * 120 = 290, just
        // below that row.
        final int row = ( cellIndex - 1 ) / 7;
        dayPopup.showAtLocation( root, Gravity.TOP | Gravity.START, left,
                                 top + ( row + 1 ) * cellHeight );
    }
}
