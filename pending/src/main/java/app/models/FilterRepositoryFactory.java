package app.models;

import app.dao.FilterDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class FilterRepositoryFactory
        extends j_2
        implements Function0 {

    public static final FilterRepositoryFactory INSTANCE = new FilterRepositoryFactory();

    public FilterRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under FILTER_REP; each call returns a new FilterDaoImpl, nothing cached.
     */
    @Override
    public Object invoke() {
        return new FilterDaoImpl();
    }
}
