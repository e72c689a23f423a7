package app.models;

import android.content.Context;

import app.ui4.PlatformActions;

import app.function.a_2;

import z6.j_2;

public final class PlatformManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public PlatformManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under PLATFORM_MNG; each call builds a new PlatformActions on the stored context.
     */
    @Override
    public Object invoke() {
        return new PlatformActions(this.context);
    }
}
