package app.ui;

import com.galberen.dslv.DragSortListView;

/**
 * Queued by DragRemoveAdapter.notifyDataSetChanged. Only the adapter is kept; the listView
 * argument is not stored.
 */
public final class NotifyTask implements Runnable {
  public final DragRemoveAdapter adapter;

  public NotifyTask(final DragSortListView listView, final DragRemoveAdapter h) {
    adapter = h;
  }

  /**
   * Starts executing the active part of the class' code. This method is
   * called when a thread is started that has been created with a class which
   * implements {@code Runnable}.
   */
  @Override
  public void run() {
    // Acts on the adapter's list view when the task runs.
    androidx.activity.m_2.k1(adapter.listView);
  }
}
