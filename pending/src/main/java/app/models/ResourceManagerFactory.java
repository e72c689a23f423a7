package app.models;

import android.content.Context;

import app.ui4.AppConfigurator;

import app.function.a_2;

import z6.j_2;

public final class ResourceManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public ResourceManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under RES_MNG; each call builds a new AppConfigurator on the stored context.
     */
    @Override
    public Object invoke() {
        return new AppConfigurator(this.context);
    }
}
