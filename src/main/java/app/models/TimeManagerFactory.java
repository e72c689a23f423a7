/*
 * TIME_MNG factory with no fields; each invoke returns a new UptimeClock, which takes no context.
 */
package app.models;

import app.ui4.UptimeClock;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TimeManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Single shared instance placed in the registry.
     */
    public static final TimeManagerFactory INSTANCE = new TimeManagerFactory();

    public TimeManagerFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new UptimeClock();
    }
}
