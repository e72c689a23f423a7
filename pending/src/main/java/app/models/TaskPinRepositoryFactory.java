package app.models;

import app.dao.TaskPinDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class TaskPinRepositoryFactory
        extends j_2
        implements Function0 {

    public static final TaskPinRepositoryFactory INSTANCE = new TaskPinRepositoryFactory();

    public TaskPinRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under TASK_PIN_REP; every call returns a separate TaskPinDaoImpl instance.
     */
    @Override
    public Object invoke() {
        return new TaskPinDaoImpl();
    }
}
