package app.presenter;

import app.callback.DismissListener;
import app.schedule.ActLogEntry;
import app.ui3.ProgressListener;

/**
 * Posted after an entry was added to the act-log input list: kind 0 highlights it in the view,
 * any other kind scrolls to it. With no view attached nothing happens.
 */
public final class ItemAddTask implements DismissListener {

    public final ActLogInputListPresenter owner;
    public final ActLogEntry item;
    public final int kind;

    public ItemAddTask(final ActLogInputListPresenter owner, final ActLogEntry item, final int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onDismiss() {
        final ProgressListener view = owner.getView();
        if (view != null) {
            if (kind == 0) {
                view.onValueSet(item.id);
            } else {
                view.onValueChanged(item.id);
            }
        }
    }
}
