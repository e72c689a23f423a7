package app.models;

import app.dao.ScheduledActivityDao;

import app.function.a_2;

import z6.j_2;

public final class ActivityScheduleRepositoryFactory
        extends j_2
        implements Function0 {

    public static final ActivityScheduleRepositoryFactory INSTANCE = new ActivityScheduleRepositoryFactory();

    public ActivityScheduleRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under ACT_SCH_REP; each call returns a fresh ScheduledActivityDao, nothing
     * cached.
     */
    @Override
    public Object invoke() {
        return new ScheduledActivityDao();
    }
}
