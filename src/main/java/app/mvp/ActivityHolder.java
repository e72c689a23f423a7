package app.mvp;

import app.base.BaseDao;

/**
 * Base of the app's presenters: holds the view that is attached to it, if any. A view attaches
 * itself when it comes up and detaches when it goes away.
 */
public abstract class ActivityHolder<V> extends BaseDao {

    private V view;

    /** Attaches the view, then lets the presenter bring it up to date. */
    public void attachView(V view) {
        this.view = view;
        onAttachView();
    }

    /** Detaches the view, unless another one has been attached since. */
    public void detachView(V view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    /** The attached view, or null when none is. */
    public V getView() {
        return view;
    }

    /** The attached view, or null when none is; the adapters' name for getView(). */
    public V getAttachedView() {
        return view;
    }

    /** Called after a view has been attached. */
    public void onAttachView() {
    }
}
