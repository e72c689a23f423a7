package app.models;

import app.dao.ActivityReminderDao;

import app.function.a_2;

import z6.j_2;

public final class ReminderActionRepositoryFactory
        extends j_2
        implements Function0 {

    public static final ReminderActionRepositoryFactory INSTANCE = new ReminderActionRepositoryFactory();

    public ReminderActionRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under REM_ACT_REP; every call yields a separate ActivityReminderDao instance, not
     * a shared one.
     */
    @Override
    public Object invoke() {
        return new ActivityReminderDao();
    }
}
