package app.models;

import app.dao.FilterScheduleDao;

import app.function.a_2;

import z6.j_2;

public final class FilterScheduleRepositoryFactory
        extends j_2
        implements Function0 {

    public static final FilterScheduleRepositoryFactory INSTANCE = new FilterScheduleRepositoryFactory();

    public FilterScheduleRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under FILTER_SCHED_REP; each call returns a new FilterScheduleDao, never a cached
     * one.
     */
    @Override
    public Object invoke() {
        return new FilterScheduleDao();
    }
}
