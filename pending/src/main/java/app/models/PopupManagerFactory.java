package app.models;

import app.ui4.PopupMenus;

import app.function.a_2;

import z6.j_2;

public final class PopupManagerFactory
        extends j_2
        implements Function0 {

    public static final PopupManagerFactory INSTANCE = new PopupManagerFactory();

    public PopupManagerFactory() {
        super(/* arity */ 0);
    }

    /**
     * Needs no context; each call returns a new PopupMenus instance.
     */
    @Override
    public Object invoke() {
        return new PopupMenus();
    }
}
