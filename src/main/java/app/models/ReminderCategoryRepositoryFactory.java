/*
 * Factory with no fields, registered as REM_CAT_REP, that returns a new CategoryReminderDaoImpl
 * from every invoke call.
 */
package app.models;

import app.dao.CategoryReminderDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ReminderCategoryRepositoryFactory
        extends Lambda
        implements Function0 {

    public static final ReminderCategoryRepositoryFactory INSTANCE = new ReminderCategoryRepositoryFactory();

    public ReminderCategoryRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        // Nothing is cached; repeated calls give distinct objects.
        return new CategoryReminderDaoImpl();
    }
}
