package app.models;

import app.dao.ReminderQueryDao;

import app.function.a_2;

import z6.j_2;

public final class SearchRepositoryFactory
        extends j_2
        implements Function0 {

    public static final SearchRepositoryFactory INSTANCE = new SearchRepositoryFactory();

    public SearchRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under SEARCH_REP; each call returns a new ReminderQueryDao, nothing cached.
     */
    @Override
    public Object invoke() {
        return new ReminderQueryDao();
    }
}
