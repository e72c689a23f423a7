package app.models;

import app.dao.ActivityQueries;

import app.function.a_2;

import z6.j_2;

public final class StatRepositoryFactory
        extends j_2
        implements Function0 {

    public static final StatRepositoryFactory INSTANCE = new StatRepositoryFactory();

    public StatRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under STAT_REP; each call returns a new ActivityQueries, nothing is cached.
     */
    @Override
    public Object invoke() {
        return new ActivityQueries();
    }
}
