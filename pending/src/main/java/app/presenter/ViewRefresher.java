package app.presenter;

import app.ui3.RefreshListener;

public final class ViewRefresher extends z6.j_2 implements y6.a_2 {

    public final AttachmentPresenter presenter;

    public ViewRefresher(AttachmentPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    /**
     * Refreshes the attachment view. Does nothing when no view is attached.
     */
    @Override
    public final Object e() {
        final RefreshListener view = presenter.getView();
        if (view != null) {
            view.onRefresh();
        }
        return p6.e_2.a;
    }
}
