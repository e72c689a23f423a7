/*
 * Factory with no fields under TASK_PIN_REP; each invoke constructs a separate TaskPinDaoImpl.
 */
package app.models;

import app.dao.TaskPinDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskPinRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * No fields, so one shared instance suffices.
     */
    public static final TaskPinRepositoryFactory INSTANCE = new TaskPinRepositoryFactory();

    public TaskPinRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new TaskPinDaoImpl();
    }
}
