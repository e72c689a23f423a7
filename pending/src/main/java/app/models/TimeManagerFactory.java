package app.models;

import app.ui4.UptimeClock;

import app.function.a_2;

import z6.j_2;

public final class TimeManagerFactory
        extends j_2
        implements Function0 {

    public static final TimeManagerFactory INSTANCE = new TimeManagerFactory();

    public TimeManagerFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under TIME_MNG; every call returns a separate UptimeClock instance.
     */
    @Override
    public Object invoke() {
        return new UptimeClock();
    }
}
