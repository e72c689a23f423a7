/*
 * Factory for REM_SMP_REP with no fields; each invoke call yields a new SimpleReminderDaoImpl.
 */
package app.models;

import app.dao.SimpleReminderDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ReminderSampleRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Shared singleton; the registry passes it in directly rather than constructing one.
     */
    public static final ReminderSampleRepositoryFactory INSTANCE = new ReminderSampleRepositoryFactory();

    public ReminderSampleRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new SimpleReminderDaoImpl();
    }
}
