package app.models;

import app.notify.MainThreadScheduler;

import app.function.a_2;

import z6.j_2;

public final class CallbackManagerFactory
        extends j_2
        implements Function0 {

    public static final CallbackManagerFactory INSTANCE = new CallbackManagerFactory();

    public CallbackManagerFactory() {
        super(/* arity */ 0);
    }

    /**
     * Stateless, so the shared INSTANCE suffices; each call yields a new MainThreadScheduler.
     */
    @Override
    public Object invoke() {
        return new MainThreadScheduler();
    }
}
