package app.presenter;

import app.ui3.RefreshListener;

public final class ViewRefresher extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final AttachmentPresenter presenter;

    public ViewRefresher(AttachmentPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    /**
     * Refreshes the attachment view. Does nothing when no view is attached.
     */
    @Override
    public final Object invoke() {
        final RefreshListener view = presenter.getView();
        if (view != null) {
            view.refreshAttachments();
        }
        return kotlin.Unit.INSTANCE;
    }
}
