/*
 * REM_ACT_REP factory with no fields; each invoke call constructs a new ActivityReminderDao.
 */
package app.models;

import app.dao.ActivityReminderDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ReminderActionRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Holds no state of its own, so one shared instance is placed in the registry map.
     */
    public static final ReminderActionRepositoryFactory INSTANCE = new ReminderActionRepositoryFactory();

    public ReminderActionRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new ActivityReminderDao();
    }
}
