/*
 * Factory with no fields, under CALLBACK_MNG; each invoke returns a new MainThreadScheduler, built
 * with no context.
 */
package app.models;

import app.notify.MainThreadScheduler;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CallbackManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Singleton reused by the registry instead of constructing a new factory.
     */
    public static final CallbackManagerFactory INSTANCE = new CallbackManagerFactory();

    public CallbackManagerFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new MainThreadScheduler();
    }
}
