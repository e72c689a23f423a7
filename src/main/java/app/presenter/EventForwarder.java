/*
 * Single-argument Kotlin lambda singleton that passes a deleted CategoryEntry to the current
 * ListPresenter and returns Unit. If no list presenter exists, the event is dropped.
 */
package app.presenter;

import app.core.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;

public final class EventForwarder extends Lambda implements Function1 {
    public static final EventForwarder INSTANCE = new EventForwarder();

    public EventForwarder() {
        super(1);
    }

    @Override public Object invoke(final Object obj) {
        final CategoryEntry categoryEntry = (CategoryEntry) obj;
        final ListPresenter listPresenter = AppContext.getListPresenter();
        if (listPresenter != null) listPresenter.onItemDeleted(categoryEntry);
        return Unit.INSTANCE;
    }
}
