package app.models;

import app.dao.SimpleReminderDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class ReminderSampleRepositoryFactory
        extends j_2
        implements Function0 {

    public static final ReminderSampleRepositoryFactory INSTANCE = new ReminderSampleRepositoryFactory();

    public ReminderSampleRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under REM_SMP_REP; every call returns a new SimpleReminderDaoImpl, never a cached
     * one.
     */
    @Override
    public Object invoke() {
        return new SimpleReminderDaoImpl();
    }
}
