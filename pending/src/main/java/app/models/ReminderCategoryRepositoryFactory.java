package app.models;

import app.dao.CategoryReminderDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class ReminderCategoryRepositoryFactory
        extends j_2
        implements Function0 {

    public static final ReminderCategoryRepositoryFactory INSTANCE = new ReminderCategoryRepositoryFactory();

    public ReminderCategoryRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under REM_CAT_REP; every call returns a separate CategoryReminderDaoImpl, none is
     * cached.
     */
    @Override
    public Object invoke() {
        return new CategoryReminderDaoImpl();
    }
}
