package app.models;

import app.dao.RunningBubbleDao;

import app.function.a_2;

import z6.j_2;

public final class RunningBubbleRepositoryFactory
        extends j_2
        implements Function0 {

    public static final RunningBubbleRepositoryFactory INSTANCE = new RunningBubbleRepositoryFactory();

    public RunningBubbleRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under RUN_BUB_REP; every call returns a separate RunningBubbleDao, never a cached
     * one.
     */
    @Override
    public Object invoke() {
        return new RunningBubbleDao();
    }
}
