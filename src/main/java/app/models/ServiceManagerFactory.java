/*
 * Stores a Context and builds a new ReminderScheduler from it each time invoke runs; registered as
 * SERVICE_MNG.
 */
package app.models;

import android.content.Context;

import app.ui4.ReminderScheduler;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ServiceManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final, so all schedulers it creates share this context.
     */
    public final Context context;

    public ServiceManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new ReminderScheduler(this.context);
    }
}
