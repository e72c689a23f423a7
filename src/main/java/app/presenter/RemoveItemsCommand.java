/*
 * On dismiss, adds the held items back into bucket index of the owner's tile buckets and resorts
 * that bucket, then refreshes the header. Index -1 skips the restore but still refreshes.
 */
package app.presenter;

import app.callback.DismissListener;
import app.schedule.TileBuckets;
import app.ui3.ListView2;

import java.util.List;

public final class RemoveItemsCommand implements DismissListener {
    public final ListPresenter owner;
    public final List items;
    public final int index;

    public RemoveItemsCommand(final ListPresenter owner, final List items, final int index) {
        this.owner = owner;
        this.items = items;
        this.index = index;
    }

    @Override public void onDismiss() {
        final ListPresenter owner2 = this.owner;
        final List items = this.items;
        final int index = this.index;
        TileBuckets buckets = owner2.state.tileBuckets;
        List list = items;
        if (index != -1) {
            buckets.buckets[index].addAll(list);
            buckets.sortBucket(index);
        }
        final ListView2 view = owner2.getView();
        if (view != null) view.refreshHeader();
    }
}
