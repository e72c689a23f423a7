/*
 * Factory for TIMER_REP with no fields that returns a new TimerDaoImpl on every invoke call.
 */
package app.models;

import app.dao.TimerDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TimerRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Shared singleton, as the factory holds no fields.
     */
    public static final TimerRepositoryFactory INSTANCE = new TimerRepositoryFactory();

    public TimerRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new TimerDaoImpl();
    }
}
