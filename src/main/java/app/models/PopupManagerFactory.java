/*
 * Factory with no fields under POPUP_MNG; each invoke returns a new PopupMenus, which takes no
 * context.
 */
package app.models;

import app.ui4.PopupMenus;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PopupManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Single shared instance used by the registry.
     */
    public static final PopupManagerFactory INSTANCE = new PopupManagerFactory();

    public PopupManagerFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new PopupMenus();
    }
}
