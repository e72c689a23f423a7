package app.models;

import app.dao.ActivityLogRepository;

import app.function.a_2;

import z6.j_2;

public final class ActivityLogRepositoryFactory
        extends j_2
        implements Function0 {

    public static final ActivityLogRepositoryFactory INSTANCE = new ActivityLogRepositoryFactory();

    public ActivityLogRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Each call yields a new ActivityLogRepository; callers share the stateless INSTANCE.
     */
    @Override
    public Object invoke() {
        return new ActivityLogRepository();
    }
}
