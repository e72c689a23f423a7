package app.models;

import app.dao.RecurrenceExclusionDao;

import app.function.a_2;

import z6.j_2;

/**
 * Stateless, so the registry shares INSTANCE; each invoke() call still returns a new
 * RecurrenceExclusionDao.
 */
public final class RecurrenceExclusionRepositoryFactory
        extends j_2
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
