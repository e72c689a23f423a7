/*
 * Builds the statistics tab as a TabbedScreenFragment with a scheduled-time pie page always and,
 * while activity logging is on, a logged-time pie and a ratio bar chart. Each page is a ChartPage
 * holding a ViewPager2 of 2 * NOW period slots over one StatsPresenter2 fetched by key. Only the
 * slot at NOW plus the presenter's offset is drawn, and a swipe sends the new offset to the
 * presenter. The pages register with that presenter; refreshHeader redraws the current slot, and
 * refreshData moves the pager to it. The parent fragment releases the chart presenter along with
 * its own presenters.
 */
package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.widgets.charts.BarCurveGraph;
import com.brariria.timeplanner.widgets.charts.PieChart;
import com.galberen.androidcore.fragments.StatefulFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import app.core.AppContext;
import app.format.DateFormatHelper;
import app.prefs.PrefItem;
import app.presenter.StatsPresenter2;
import app.presenter.StatsRange;
import app.schedule.EventTimes;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui.StatLegendAdapter;
import app.ui3.CountView;
import app.ui3.ExtendedView;
import app.ui3.PanelView;
import util.ResourceHelper;

/**
 * The statistic tab (STAT_TABBED_VIEW): scheduled time per category (24) and, with activity
 * logging on, logged time per category (25) and scheduled against logged per period (26). All
 * pages show the same period; swiping a page's pager moves to the period before or after.
 */
public final class StatisticFragment extends TabbedScreenFragment
{
    @Override
    public String getScreenTag()
    {
        return "STAT_TABBED_VIEW";
    }

    @Override
    public PrefItem.IntPref getLastPagePref()
    {
        return AppSettings.statLastPagePref;
    }

    @Override
    public void addPages()
    {
        // Which pages exist is decided when addPages runs, from the activity logging setting at
        // that time.
        addPage( 24, getString( R.string.stat_scheduled ), SchPage.class, null );
        if( SettingsKeys.actLoggingModule.get() ) {
            addPage( 25, getString( R.string.stat_logged ), LogPage.class, null );
            addPage( 26, getString( R.string.stat_ratio ), RatioPage.class, null );
        }
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState )
    {
        // The base class creates viewPager and fills pageTypes during this call, so the limit can
        // only be set afterwards; with three pages it becomes 2, and with one page Math.max keeps
        // it at 1, the smallest value allowed.
        final View root = super.onCreateView( inflater, container, savedInstanceState );
        // The charts load once every page has registered with the presenter (refreshIfNeeded),
        // so all pages are made at once.
        viewPager.setOffscreenPageLimit( Math.max( 1, pageTypes.length - 1 ) );
        return root;
    }

    @Override
    public void releasePresenters()
    {
        // The base presenters are released first; the chart presenter is released only if it is
        // still registered, and then its registry key is cleared.
        super.releasePresenters();
        final StatsPresenter2 charts = AppContext.getStatsPresenter2();
        if( charts != null ) {
            charts.onDestroy();
            AppContext.presenters().remove( "STAT_CHART_PRES", null );
        }
    }

    /**
     * One statistics page: the period's dates, a today button and a pager of periods whose
     * current page holds the chart and its legend.
     */
    public abstract static class ChartPage extends StatefulFragment implements View.OnClickListener
    {
        /** Page of period 0, the current one; page p shows period p - NOW. */
        public static final int NOW = 5000;

        /**
         * Shared by all pages of the tab through the registry key STAT_CHART_PRES;
         * StatisticFragment.releasePresenters destroys it.
         */
        public StatsPresenter2 presenter;
        public ViewPager2 pager;
        public TextView dateField;
        /**
         * Each page has its own adapter, whose slots use this page's index and layouts.
         */
        public final PeriodAdapter periods = new PeriodAdapter();

        public abstract int getIndex();

        public abstract int getLayoutRes();

        public abstract int getPagerId();

        /** Layout of one period: a chart with the id stat_chart and a stat_legend_list. */
        public abstract int getPeriodLayoutRes();

        /** Shows the loaded entries in the chart of a period page. */
        public abstract void showChart( View chart, List<EventTimes> entries );

        /**
         * Picks the presenter's list by page index: 24 takes week entries, 25 month entries, and
         * any other index, such as 26, year entries; a list not loaded yet reads as empty.
         */
        public final List<EventTimes> getEntries()
        {
            final List<EventTimes> entries;
            switch( getIndex() ) {
                case 24:
                    entries = presenter.range.weekEntries;
                    break;
                case 25:
                    entries = presenter.range.monthEntries;
                    break;
                default:
                    entries = presenter.range.yearEntries;
            }
            return entries != null ? entries : new ArrayList<>( 0 );
        }

        /**
         * Sums each entry's time for this page's index; an empty or unloaded list gives 0.
         */
        public final long getTotal()
        {
            long total = 0;
            for( final EventTimes entry : getEntries() ) {
                total += entry.getTime( getIndex() );
            }
            return total;
        }

        @Override
        public void onCreate( final Bundle savedInstanceState )
        {
            super.onCreate( savedInstanceState );
            // The same key as in releasePresenters, so all pages and the parent see one presenter.
            presenter = (StatsPresenter2)AppContext.presenters().get( "STAT_CHART_PRES", null );
        }

        @Override
        public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                                  final Bundle savedInstanceState )
        {
            final View root = inflater.inflate( getLayoutRes(), container, false );
            dateField = root.findViewById( R.id.stat_date_field );
            dateField.setOnClickListener( this );
            root.findViewById( R.id.today_button ).setOnClickListener( this );
            pager = root.findViewById( getPagerId() );
            pager.setAdapter( periods );
            // A reload rebinds the shown period in place: a change animation binds a spare page,
            // whose legend list then keeps its old rows.
            ( (RecyclerView)pager.getChildAt( 0 ) ).setItemAnimator( null );
            // Opens the slot of the presenter's current offset without animation; for example,
            // offset -2 opens slot 4998.
            pager.setCurrentItem( NOW + presenter.range.offset, false );
            pager.registerOnPageChangeCallback( new ViewPager2.OnPageChangeCallback()
            {
                @Override
                public void onPageSelected( final int position )
                {
                    // Selecting slot 5003 asks for offset 3, three periods after the current one.
                    presenter.setDisplayMode( position - NOW );
                }
            } );
            return root;
        }

        @Override
        public void onViewCreated( final View view, final Bundle savedInstanceState )
        {
            super.onViewCreated( view, savedInstanceState );
            // The cast needs every concrete page to implement EditableView; registering before
            // refreshIfNeeded makes this page count among the registered ones.
            presenter.registerView( (app.ui3.EditableView)this );
            showDates();
            presenter.refreshIfNeeded();
        }

        @Override
        public void onDestroyView()
        {
            // A null pager makes refreshHeader and refreshData skip their work once the view is
            // gone.
            pager = null;
            super.onDestroyView();
        }

        @Override
        public boolean canLeave()
        {
            return true;
        }

        @Override
        public void onClick( final View v )
        {
            switch( v.getId() ) {
                case R.id.today_button:
                    // Offset 0 is the current period, whose slot is NOW.
                    presenter.setDisplayMode( 0 );
                    break;
                case R.id.stat_date_field:
                    androidx.activity.m_2.Q().showDayAt( presenter.range.unit,
                                                          presenter.getStartDate() );
                    break;
            }
        }

        public final void showDates()
        {
            final LocalDate start = presenter.getStartDate();
            // A pie holds one period; the ratio's columns run to the selected end.
            final LocalDate end = getIndex() == 26 ? presenter.getSelectedEnd()
                    : DateFormatHelper.addPeriods( presenter.range.unit, 1, start );
            // end is exclusive, hence minusDays(1): a day unit gives end = start + 1 day, so only
            // the start shows, while a week unit shows start through start + 6 days; a null
            // selected end shows only the start.
            dateField.setText( end == null || !end.minusDays( 1 ).isAfter( start )
                               ? start.toString()
                               : start + " - " + end.minusDays( 1 ) );
        }

        /* EditableView */

        public final void refreshHeader()
        {
            // Redraws only the current slot; the notify call rebinds it in place through
            // onBindViewHolder.
            if( pager != null ) {
                showDates();
                periods.notifyItemChanged( NOW + presenter.range.offset );
            }
        }

        public final void refreshData()
        {
            if( pager != null ) {
                final int page = NOW + presenter.range.offset;
                // Moves the pager only when it is elsewhere, so a swipe that already set the
                // offset causes no jump; this setCurrentItem fires onPageSelected with that same
                // offset.
                if( pager.getCurrentItem() != page ) {
                    pager.setCurrentItem( page, false );
                }
                showDates();
            }
        }

        /** Shows the selected entry in the chart. */
        public final void dismiss()
        {
            refreshHeader();
        }

        /** The selected entry changed: the legend marks it. */
        public final void refreshToolbar()
        {
            refreshHeader();
        }

        public final class PeriodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            @Override
            public int getItemCount()
            {
                // 10000 slots, NOW on each side of slot NOW, so offsets from -5000 to 4999 can be
                // reached.
                return 2 * NOW;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder( @NonNull final ViewGroup parent,
                                                               final int viewType )
            {
                final View page = LayoutInflater.from( parent.getContext() )
                        .inflate( getPeriodLayoutRes(), parent, false );
                final ListView legend = page.findViewById( R.id.stat_legend_list );
                if( legend != null ) {
                    // The new adapter is not stored here; onBindViewHolder takes it back from
                    // legend.getAdapter(), which relies on the constructor setting it on the list.
                    new StatLegendAdapter( presenter, getIndex(), legend );
                }
                // An anonymous holder is enough, because binding looks the views up by id each
                // time.
                return new RecyclerView.ViewHolder( page ) {};
            }

            @Override
            public void onBindViewHolder( @NonNull final RecyclerView.ViewHolder holder,
                                          final int position )
            {
                // Only the period the presenter loaded has data to show.
                final boolean current = position - NOW == presenter.range.offset;
                // Other slots are laid out but invisible, so a neighbouring slot shows blank
                // during a swipe.
                holder.itemView.setVisibility( current ? View.VISIBLE : View.INVISIBLE );
                if( current ) {
                    showChart( holder.itemView.findViewById( R.id.stat_chart ), getEntries() );
                    final ListView legend = holder.itemView.findViewById( R.id.stat_legend_list );
                    if( legend != null ) {
                        final StatLegendAdapter adapter = (StatLegendAdapter)legend.getAdapter();
                        // The percent base has a floor of 1, so an empty period gives 1 rather
                        // than 0.
                        adapter.percentBase = Math.max( 1, getTotal() );
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /** Slices of the pie per category; the selected legend row is the highlighted slice. */
    public abstract static class PiePage extends ChartPage
    {
        @Override
        public int getPeriodLayoutRes()
        {
            return R.layout.item_stat_pie;
        }

        @Override
        @SuppressWarnings( { "unchecked", "rawtypes" } )
        public void showChart( final View chart, final List<EventTimes> entries )
        {
            final PieChart pie = (PieChart)chart;
            // The pie gets its own copy of the entries; the raw cast puts the EventTimes list into
            // items whatever that field's element type.
            pie.items = (ArrayList)new ArrayList<>( entries );
            pie.total = getTotal();
            pie.setType( getIndex() );
            // The highlighted slice is the presenter's selected index for this page's index.
            pie.setHighlightedIndex( presenter.range.getSelectedIndex( getIndex() ) );
            pie.invalidate();
        }
    }

    public static final class SchPage extends PiePage implements PanelView
    {
        @Override
        public int getIndex()
        {
            // Index 24 selects week entries in getEntries and is passed to the pie and legend as
            // their type.
            return 24;
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.fragment_stat_sch;
        }

        @Override
        public int getPagerId()
        {
            return R.id.stat_sch_pager;
        }
    }

    public static final class LogPage extends PiePage implements ExtendedView
    {
        @Override
        public int getIndex()
        {
            // Index 25 selects month entries in getEntries.
            return 25;
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.fragment_stat_log;
        }

        @Override
        public int getPagerId()
        {
            return R.id.stat_log_pager;
        }
    }

    /** Scheduled and logged time side by side, one column per period unit. */
    public static final class RatioPage extends ChartPage implements CountView
    {
        /**
         * The number of columns drawn, also reported through getCount.
         */
        public static final int COLUMNS = 7;

        @Override
        public int getIndex()
        {
            // Not 24 or 25, so getEntries gives year entries, and showDates labels up to the
            // selected end.
            return 26;
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.fragment_stat_ratio;
        }

        @Override
        public int getPagerId()
        {
            return R.id.stat_ratio_pager;
        }

        @Override
        public int getPeriodLayoutRes()
        {
            return R.layout.item_stat_bars;
        }

        @Override
        public int getCount()
        {
            return COLUMNS;
        }

        @Override
        @SuppressWarnings( { "unchecked", "rawtypes" } )
        public void showChart( final View chart, final List<EventTimes> entries )
        {
            final BarCurveGraph graph = (BarCurveGraph)chart;
            graph.entries = (ArrayList)new ArrayList<>( entries );
            // The bars scale to the largest value of the drawn columns.
            final long after = LocalMillis.of( DateFormatHelper.addPeriods( presenter.range.unit, COLUMNS,
                                                                            presenter.getStartDate() ) );
            // Only entries whose timeBase falls before the end of the last column count; for a day
            // unit that is start + 7 days, and each entry adds the larger of its startTime and
            // endTime.
            long max = 0;
            for( final EventTimes entry : entries ) {
                if( entry.timeBase < after ) {
                    max = Math.max( max, Math.max( entry.startTime, entry.endTime ) );
                }
            }
            // An empty list, or one with every entry past the last column, leaves the scale at 0.
            graph.totalMillis = max;
            graph.chartMode = StatsRange.getCurrentType();
            graph.primaryBarColor = ResourceHelper.primaryColor();
            graph.secondaryBarColor = ResourceHelper.getAccentColor();
            graph.setNumColumns( COLUMNS );
            // Start, unit and column count are set before updateLabels, so the labels match the
            // drawn period.
            graph.setStartLd( presenter.getStartDate() );
            graph.setTimeUnit( presenter.range.unit );
            graph.updateLabels();
            graph.invalidate();
        }
    }
}
