/*
 * Shows a drag-sortable list of schedule filters and connects it to a presenter looked up by key
 * in onCreate. onCreateView inflates the layout and pads the list. onActivityCreated attaches this
 * fragment to the presenter, builds the adapter, sets up the toolbar and asks the presenter to
 * refresh. The presenter then calls back through onDataSetChanged and the animate methods.
 * onDestroyView detaches the fragment, and onRelease marks stage 3 and destroys the presenter.
 */
package com.brariria.timeplanner.view.fragments;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;

import app.ui.FilterListAdapter;
import app.callback.ItemListener;
import app.presenter.EventListEditor;
import app.settings.SettingsKeys;
import app.ui3.FooterView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.dslv.DragSortListView;

/**
 * Filter list screen to organize list of schedules
 *
 * Экран фильтров для организации списка расписаний
 */
public final class FilterScheduleListFragment
    extends FormFragment implements ItemListener, FooterView
{

    public MainActivity mainActivity;

    public EventListEditor presenter;
    public FilterListAdapter filterAdapter;
    public DragSortListView filterListView;

    /* ********************************************** Override *********************************************** */

    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // The presenter is read under a fixed key and used later without a null check, so it must
        // be registered before this fragment is created.
        presenter = (EventListEditor) m_2.o0().get("FILTER_SCHED_LIST_PRES", null);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater _inflater,
                             final ViewGroup _container, final Bundle _savedInstanceState)
    {
        final View view = _inflater.inflate(R.layout.frag_filters, _container, false);
        // If the root is not a ViewGroup, the method returns null and filterListView stays null,
        // so no adapter is built and the later adapter calls are skipped.
        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            filterListView = vg.findViewById(R.id.filter_list);

            final Context context = requireContext();
            final int height = context.getResources().getDimensionPixelSize(R.dimen.bb_height);
            final boolean landscape = context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE;
            // The bottom padding is above_fab_padding plus bb_height in portrait, for example 16 +
            // 56 = 72 px, and only above_fab_padding in landscape.
            filterListView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.above_fab_padding) +
                    (landscape ? 0 : height));
            return vg;
        }
        return null;
    }

    @Override
    public void onActivityCreated(final Bundle _savedInstanceState) {
        super.onActivityCreated(_savedInstanceState);

        final FragmentActivity activity = getActivity();
        // mainActivity is left null under any other host, which disables the toolbar setup and the
        // back navigation below.
        mainActivity = activity instanceof MainActivity ?
                (MainActivity) activity : null;

        // The view is attached before updateFilters and refresh run, and is detached again in onDestroyView.
        presenter.attachView(this);

        if (filterListView != null) {
            // The adapter is built only after the presenter is attached, because it takes the
            // presenter as its data source.
            filterAdapter = new FilterListAdapter(filterListView, presenter);
        }

        updateFilters();
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(this);

        super.onDestroyView();
    }

    @Override
    public int getIndex() {
        // This index matches the form id passed to setCurrentForm and refreshActionBar in
        // updateFilters.
        return 56;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem _item) {
        switch (_item.getItemId()) {
            case android.R.id.home:
            case R.id.home:
                // The event is consumed even when there is no MainActivity to go back through.
                if (mainActivity != null) mainActivity.onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onRelease() {
        // Stage 3 marks release, while updateFilters sets stage 1.
        lifecycleStage = 3;
        presenter.onDestroy();
    }

    @Override
    public void onDataSetChanged() {
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void animateFromTop(final int _position) {
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
            // This differs from animateToPosition only in the pair of long values given to
            // highlightItem.
            filterAdapter.highlightItem(0L, 400L, _position);
        }
    }

    @Override
    public void animateToPosition(final int _position) {
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
            filterAdapter.highlightItem(400L, 700L, _position);
        }
    }

    @Override
    public void updateFilters() {
        // Stage 1 is set whether or not a MainActivity is present.
        lifecycleStage = 1;
        if (mainActivity != null) {
            mainActivity.setCurrentForm(56);
            mainActivity.setToolbarTitle(m_2.E0().getFilters());
            // -1 when the preference is off
            mainActivity.refreshActionBar(SettingsKeys.filtersModule.getValue() ? 56 : -1);
        }
    }

}
