/*
 * On click, flips the state of the bound task, then drops from bucket 1 every TaskEntry that no
 * longer matches the presenter's filter. It then updates the child counts for the task's day and
 * refreshes the list header. The bound record is cast to TaskEntry, so this listener works only
 * when it is bound to a TaskEntry.
 */
package app.ui;

import android.view.View;

import app.tutorial.NavHelper;
import app.presenter.ListPresenter;
import app.schedule.Record;
import app.schedule.SearchFilter;
import app.schedule.TaskEntry;
import app.ui3.ListView2;
import androidx.activity.m_2;

import java.util.ArrayList;

public final class ListItemClickListener implements View.OnClickListener {

  public final SearchResultAdapter holder;
  public final Record item;

  public ListItemClickListener(final SearchResultAdapter holder,
      final Record item) {
    this.holder = holder;
    this.item = item;
  }

  @Override
  public void onClick(final View v) {
    final ListPresenter controller = holder.controller;
    final TaskEntry taskEntry = (TaskEntry) item;
    NavHelper.toggleTaskState(taskEntry);
    // Drop tasks that no longer match the filter
    final ArrayList<Record> children = controller.state.tileBuckets.buckets[1];
    final SearchFilter filter = controller.state.filter;
    // The walk goes backwards, so removing an entry never shifts entries that have not been
    // checked yet; records that are not TaskEntry are kept.
    for (int i = m_2.d0(children); 0 <= i; --i) {
      final Record item = children.get(i);
      if (item instanceof TaskEntry) {
        if (!filter.matchesTask((TaskEntry) item, controller.state.events))
          children.remove(item);
      }
    }
    controller.updateChildCounts(taskEntry.day, children);
    // Redraw
    final ListView2 listView2 = controller.getView();
    // getView may return null, in which case the list is updated but not redrawn.
    if (listView2 != null) {
      listView2.refreshHeader();
    }
  }

}
