/*
 * Deferred action that, when run, passes its stored id array to the AppState's ArrayValueListener
 * view if one is attached. get delegates to invoke, so both entry points do the same work and
 * return Unit.
 */
package app.presenter;

import app.ui3.ArrayValueListener;

public final class IdsSaveAction extends kotlin.jvm.internal.Lambda implements app.function.Supplier {

    public final long[] ids;
    public final AppState presenter;

    public IdsSaveAction(AppState appState, long[] ids) {
        super(0);
        this.presenter = appState;
        this.ids = ids;
    }

    @Override
    public final Object invoke() {
        ArrayValueListener listener = this.presenter.getView();
        if (listener != null) {
            listener.onValuesSet(this.ids);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object get() {
        return invoke();
    }
}
