/*
 * Keeps a Context and, for PLATFORM_MNG, builds a fresh PlatformActions on it whenever invoke is
 * called.
 */
package app.models;

import android.content.Context;

import app.ui4.PlatformActions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PlatformManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final field, so the context never changes after construction.
     */
    public final Context context;

    public PlatformManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new PlatformActions(this.context);
    }
}
