/*
 * Factory for FILTER_SCHED_REP with no fields; every invoke constructs a separate
 * FilterScheduleDao.
 */
package app.models;

import app.dao.FilterScheduleDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FilterScheduleRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Having no fields, one shared instance is enough.
     */
    public static final FilterScheduleRepositoryFactory INSTANCE = new FilterScheduleRepositoryFactory();

    public FilterScheduleRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new FilterScheduleDao();
    }
}
