/*
 * Deferred action bound to an ActLogInputListPresenter and one ActLogEntry. Running it reports the
 * entry's id to the presenter's ProgressListener through onValueChanged, if a view is attached.
 * get calls invoke, so both return Unit.
 */
package app.presenter;

import app.schedule.ActLogEntry;
import app.ui3.ProgressListener;

public final class ItemUpdateTask extends kotlin.jvm.internal.Lambda implements app.function.Supplier {

    public final ActLogInputListPresenter owner;
    public final ActLogEntry item;

    public ItemUpdateTask(ActLogInputListPresenter params,
                                        ActLogEntry activityItem) {
        super(0);
        this.owner = params;
        this.item = activityItem;
    }

    @Override
    public final Object invoke() {
        ProgressListener listener = this.owner.getView();
        if (listener != null) {
            listener.onValueChanged(this.item.id);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object get() {
        return invoke();
    }
}
