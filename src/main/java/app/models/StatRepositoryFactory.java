/*
 * STAT_REP factory with no fields; each invoke call returns a new ActivityQueries.
 */
package app.models;

import app.dao.ActivityQueries;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StatRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * One shared instance, passed into the registry directly.
     */
    public static final StatRepositoryFactory INSTANCE = new StatRepositoryFactory();

    public StatRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new ActivityQueries();
    }
}
