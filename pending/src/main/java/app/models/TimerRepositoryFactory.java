package app.models;

import app.dao.TimerDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class TimerRepositoryFactory
        extends j_2
        implements Function0 {

    public static final TimerRepositoryFactory INSTANCE = new TimerRepositoryFactory();

    public TimerRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under TIMER_REP; every call returns a separate TimerDaoImpl instance.
     */
    @Override
    public Object invoke() {
        return new TimerDaoImpl();
    }
}
