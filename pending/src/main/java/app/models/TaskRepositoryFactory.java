package app.models;

import app.dao.TaskDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class TaskRepositoryFactory
        extends j_2
        implements Function0 {

    public static final TaskRepositoryFactory INSTANCE = new TaskRepositoryFactory();

    public TaskRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Needs no context; each call returns a new TaskDaoImpl.
     */
    @Override
    public Object invoke() {
        return new TaskDaoImpl();
    }
}
