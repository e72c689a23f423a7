package app.models;

import android.content.Context;

import app.ui4.ContextStrings;

import app.function.a_2;

import z6.j_2;

public final class TextManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public TextManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Each call creates another ContextStrings over the context captured at construction.
     */
    @Override
    public Object invoke() {
        return new ContextStrings(this.context);
    }
}
