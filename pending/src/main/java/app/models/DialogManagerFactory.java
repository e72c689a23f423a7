package app.models;

import android.content.Context;

import app.ui4.DialogManager;

import app.function.a_2;

import z6.j_2;

public final class DialogManagerFactory
        extends j_2
        implements Function0 {

    /**
     * Kept for the factory's lifetime; every DialogManager it builds receives this same context.
     */
    public final Context context;

    public DialogManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new DialogManager(this.context);
    }
}
