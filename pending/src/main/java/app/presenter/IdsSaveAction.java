package app.presenter;

import app.ui3.ArrayValueListener;

/**
 * Hands the stored ids to the presenter's view when one is attached; does nothing otherwise.
 */
public final class IdsSaveAction extends z6.j_2 implements y6.a_2 {

    public final long[] ids;
    public final AppState presenter;

    public IdsSaveAction(AppState appState, long[] ids) {
        super(0);
        this.presenter = appState;
        this.ids = ids;
    }

    @Override
    public final Object e() {
        ArrayValueListener listener = this.presenter.getView();
        if (listener != null) {
            listener.onValues(this.ids);
        }
        return p6.e_2.a;
    }
}
