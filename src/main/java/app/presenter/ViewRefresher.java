/*
 * Refreshes the attachments of the attached view for an ItemListPresenter; get() calls invoke(),
 * so it behaves the same whether used as a Function0 or as a Supplier.
 */
package app.presenter;

import app.ui3.RefreshListener;

public final class ViewRefresher extends kotlin.jvm.internal.Lambda implements app.function.Supplier {

    public final ItemListPresenter presenter;

    public ViewRefresher(ItemListPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        // Nothing is refreshed when no view is attached.
        final RefreshListener view = presenter.getView();
        if (view != null) {
            view.refreshAttachments();
        }
        return kotlin.Unit.INSTANCE;
    }

    /** AttachmentController.validateAttachments runs it through get(). */
    @Override
    public final Object get() {
        return invoke();
    }
}
