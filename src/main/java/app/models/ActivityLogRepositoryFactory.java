/*
 * Zero-argument Kotlin function that supplies a new ActivityLogRepository each time it is invoked;
 * the registry files it under ACT_LOG_REP.
 */
package app.models;

import app.dao.ActivityLogRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ActivityLogRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * One shared instance is enough because the factory has no fields of its own.
     */
    public static final ActivityLogRepositoryFactory INSTANCE = new ActivityLogRepositoryFactory();

    public ActivityLogRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new ActivityLogRepository();
    }
}
