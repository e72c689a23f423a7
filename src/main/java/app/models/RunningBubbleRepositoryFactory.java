/*
 * RUN_BUB_REP factory with no fields; every invoke call builds a new RunningBubbleDao.
 */
package app.models;

import app.dao.RunningBubbleDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RunningBubbleRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Singleton instance, since the factory has no fields that could differ between uses.
     */
    public static final RunningBubbleRepositoryFactory INSTANCE = new RunningBubbleRepositoryFactory();

    public RunningBubbleRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new RunningBubbleDao();
    }
}
