/*
 * Keeps a Context and, under RES_MNG, creates a new AppConfigurator from it on every invoke call.
 */
package app.models;

import android.content.Context;

import app.ui4.AppConfigurator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ResourceManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Assigned once in the constructor and read by invoke.
     */
    public final Context context;

    public ResourceManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new AppConfigurator(this.context);
    }
}
