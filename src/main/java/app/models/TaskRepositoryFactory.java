/*
 * TASK_REP factory with no fields; every invoke call yields a new TaskDaoImpl.
 */
package app.models;

import app.dao.TaskDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * The registry passes this singleton rather than a new factory.
     */
    public static final TaskRepositoryFactory INSTANCE = new TaskRepositoryFactory();

    public TaskRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new TaskDaoImpl();
    }
}
