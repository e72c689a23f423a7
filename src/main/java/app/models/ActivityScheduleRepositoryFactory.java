/*
 * Zero-argument Kotlin function that constructs a fresh ScheduledActivityDao on every invoke call,
 * registered in the service registry under ACT_SCH_REP.
 */
package app.models;

import app.dao.ScheduledActivityDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ActivityScheduleRepositoryFactory
        extends Lambda
        implements Function0 {

    public static final ActivityScheduleRepositoryFactory INSTANCE = new ActivityScheduleRepositoryFactory();

    public ActivityScheduleRepositoryFactory() {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new ScheduledActivityDao();
    }
}
