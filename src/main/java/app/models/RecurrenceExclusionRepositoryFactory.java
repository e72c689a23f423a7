package app.models;

import app.dao.RecurrenceExclusionDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the registry shares INSTANCE; each invoke() call still returns a new
 * RecurrenceExclusionDao.
 */
public final class RecurrenceExclusionRepositoryFactory
        extends Lambda
        implements Function0 {

    public static final RecurrenceExclusionRepositoryFactory INSTANCE = new RecurrenceExclusionRepositoryFactory();

    public RecurrenceExclusionRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new RecurrenceExclusionDao();
    }
}
