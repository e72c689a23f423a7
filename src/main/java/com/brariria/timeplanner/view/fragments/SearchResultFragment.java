/*
 * Shows search results from a presenter fetched by key. Setup happens in onActivityCreated: the
 * query and optional filter from the arguments become a SearchFilter state, the presenter is
 * attached, an adapter over it is set on the list, and the presenter reloads. When the host is a
 * MainActivity, a search field holding the query and caret is inflated into its toolbar layout and
 * removed again in onDestroyView. The presenter's view callbacks all redraw the whole list through
 * notifyDataSetChanged.
 */
package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;
import com.galberen.androidcore.fragments.MainFragment;
import com.galberen.dslv.DragSortListView;

import app.presenter.FilterState2;
import app.presenter.ListPresenter;
import app.schedule.SearchFilter;
import app.ui.SearchResultAdapter;
import app.ui3.ListView2;
import app.util3.KeyboardUtils;

import java.util.ArrayList;

import listeners.SearchFocusListener;

/**
 * Search results (SEARCH_RESULT_VIEW), grouped by kind. QUERY is the searched text, FILTER the
 * serialized filter options (or null), SELECTION the caret in the query. The query stays in the
 * toolbar; touching it goes back to editing the search.
 */
public final class SearchResultFragment extends MainFragment implements ListView2, View.OnClickListener {

    public ListPresenter presenter;
    public SearchResultAdapter adapter;
    public DragSortListView listView;
    public SearchMultiAutoCompleteView searchView;
    public EditText searchInput;
    public MainActivity mainActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes; onDestroy releases it only when the activity is not
        // being recreated.
        presenter = (ListPresenter) m_2.o0().get("SEARCH_RESULT_PRESENTER", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_search_result, container, false);
        // The adapter is set later, because it needs the presenter state built from the arguments.
        listView = view.findViewById(R.id.search_result_list);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        final Bundle args = requireArguments();
        final String query = args.getString("QUERY", "");
        final String filter = args.getString("FILTER");
        // A missing filter becomes an empty string and a missing query defaults to one, so
        // SearchFilter gets no null here.
        presenter.state = new FilterState2(new SearchFilter(query, filter == null ? "" : filter));
        // The state is set before attaching, so the presenter already holds the new filter when it
        // first meets the view.
        presenter.attachView(this);
        adapter = new SearchResultAdapter(presenter, (ViewGroup) requireView(), listView, this);
        listView.setAdapter(adapter);

        final FragmentActivity activity = getActivity();
        mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        final LinearLayout toolbar = mainActivity != null ? mainActivity.toolbarLayout : null;
        if (toolbar != null) {
            searchView = (SearchMultiAutoCompleteView) mainActivity.getLayoutInflater()
                    .inflate(R.layout.item_toolbar_multi_auto_complete_search, toolbar, false);
            searchInput = searchView.findViewById(R.id.search_multi_auto_complete_input_field);
            searchInput.setText(query);
            // The caret is clamped to the query length, and a missing SELECTION reads as 0; for
            // example, SELECTION 12 with the query "tea" puts the caret at 3.
            searchInput.setSelection(Math.min(args.getInt("SELECTION"), query.length()));
            searchInput.setOnFocusChangeListener(new SearchFocusListener(searchView, this, searchInput));
            // Added to the activity's shared toolbar, so it has to be taken out again when this
            // view goes away.
            toolbar.addView(searchView);
        }
        // Loading starts only after the adapter and the toolbar field are in place.
        presenter.reload();
    }

    @Override
    public void onDestroyView() {
        // The parent check makes this do nothing when the field was never added or has already
        // been removed.
        if (searchView != null && searchView.getParent() instanceof ViewGroup) {
            ((ViewGroup) searchView.getParent()).removeView(searchView);
        }
        presenter.detachView(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        final FragmentActivity activity = getActivity();
        // On rotation the presenter survives for the new instance; otherwise it is released.
        if (activity == null || !activity.isChangingConfigurations()) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    /** The empty view: back to the search form. */
    @Override
    public void onClick(final View v) {
        if (mainActivity != null) {
            // Does nothing when the host is not a MainActivity.
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void refreshHeader() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        // Progress, a changed item and moved items all redraw the whole list, so position and
        // items are ignored.
        refreshHeader();
    }

    @Override
    public void notifyItemChanged(final int position) {
        refreshHeader();
    }

    @Override
    public void notifyItemsMoved(final int position, final ArrayList items) {
        refreshHeader();
    }

    @Override
    public void dismiss() {
        if (searchInput != null) {
            // Hides the keyboard opened for the toolbar field; with no toolbar field there is
            // nothing to do.
            KeyboardUtils.hideKeyboard(searchInput.getContext(), searchInput);
        }
    }
}
