package app.base;

import app.mvp.ActivityHolder;

/**
 * Base of the presenters that only forward calls to the attached view; with no view attached,
 * getView() and getAttachedView() answer null.
 */
public abstract class ProxyBase<V> extends ActivityHolder<V> {
}
