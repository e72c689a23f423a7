/*
 * Shows the tags in a DragSortListView and keeps it in step with a ReminderListPresenter that
 * onCreate fetches by key. onCreateView inflates the layout and builds a TagListAdapter from the
 * presenter, the root view group and the list view. onActivityCreated then registers the fragment
 * as listener, gives the presenter a fresh TagListState and calls loadData. The ItemListener
 * callbacks refreshList, scrollToItem and scrollToItemDelayed redraw through the adapter.
 * onRelease destroys the presenter, and onDestroyView unregisters the fragment from it.
 */
package com.brariria.timeplanner.view.fragments;

import app.ui.TagListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.dslv.DragSortListView;

import app.callback.ItemListener;

import app.schedule.EntryRegistry;

import app.presenter.ReminderListPresenter;
import app.presenter.TagListState;

import app.core.AppContext;

import app.ui3.ProgressView;

public final class TagListFragment extends FormFragment implements
    ItemListener,
    ProgressView
{
  public ReminderListPresenter presenter;

  public TagListAdapter adapter;
  public ViewGroup container;


  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableOptionsMenu();
    // Looked up by key in onCreate, before onActivityCreated, onRelease and onDestroyView use it
    // without a null check.
    presenter = (ReminderListPresenter) m_2.o0()
        .get("TAG_LIST_PRES", null);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.frag_tags, container, false);
    // A root that is not a ViewGroup makes the fragment return no view and leaves adapter null, so
    // refreshList and both scroll methods then do nothing.
    if (root instanceof ViewGroup) {
      this.container = (ViewGroup) root;
      final DragSortListView listView = (DragSortListView) this.container.findViewById(R.id.tag_list);
      // this.container was just assigned and is never null here; the listView check leaves adapter
      // unset when the layout has no tag_list view.
      if (this.container != null && listView != null)
        adapter = new TagListAdapter(presenter, this.container, listView);
    } else
      root = null;
    return root;
  }

  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateMenu(isActive());
    // The listener and a new TagListState are put in place before loadData, so loading works on
    // this fresh state and not on one left from an earlier view.
    presenter.setListener(this);
    presenter.model = new TagListState();
    presenter.loadData();
  }

  @Override
  public final void updateMenu(final boolean ignored) {
    // The argument is ignored and isActive() is passed instead, so updateMenu(true) from
    // onActivate and updateMenu(false) from onDeactivate both follow the real active state.
    super.updateMenu(isActive());
  }

  @Override
  public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_tags, menu);
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.search_button:
        // After opening search the switch breaks to return false, so only the sort item reports
        // the selection as handled.
        AppContext.openSearch(null, null, 0, 0, 15);
        break;
      case R.id.sort_button:
        m_2.Q().showSortDialog(44, null);
        return true;
    }
    return false;
  }

  @Override
  public final void onActivate() {
    // onActivate sets stage 1, onDeactivate 2 and onRelease 3.
    lifecycleStage = 1;
    updateMenu(true);
  }

  @Override
  public final void onDeactivate() {
    lifecycleStage = 2;
    updateMenu(false);
  }

  @Override
  public final void onRelease() {
    lifecycleStage = 3;
    presenter.onDestroy();
  }

  @Override
  public final void onDestroyView() {
    presenter.unregister(this);
    super.onDestroyView();
  }

  @Override
  public final int getIndex() {
    return 45;
  }

  @Override
  public final void refreshList() {
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  @Override
  public final void scrollToItem(final int tagId) {
    // The data set is refreshed before EntryRegistry.indexOfId is read, so the index refers to the
    // rows the list is about to show.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
      m_2.i1(
          adapter.listView, EntryRegistry.indexOfId(tagId),
          0L, 400L
      );
    }
  }

  @Override
  public final void scrollToItemDelayed(final int tagId) {
    // Differs from scrollToItem only in the two long arguments, 400 and 700 instead of 0 and 400.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
      m_2.i1(
          adapter.listView, EntryRegistry.indexOfId(tagId),
          400L, 700L
      );
    }
  }
}
