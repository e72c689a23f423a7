/*
 * A Runnable that ActivityListAdapter.notifyDataSetChanged posts for the next animation frame;
 * when run, it passes the adapter's list view to a helper call.
 */
package app.ui;

import com.galberen.dslv.DragSortListView;

public final class AdapterRefresher implements Runnable {
    public final ActivityListAdapter adapter;
    
    
    public AdapterRefresher(final DragSortListView listView, final ActivityListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    
    @Override
    public final void run() {
        androidx.activity.m_2.k1(adapter.listView);
    }
}
