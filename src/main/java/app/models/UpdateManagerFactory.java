/*
 * Registered as UPDATE_MNG, it keeps a Context and returns a new BillingPresenter built on it from
 * each invoke call.
 */
package app.models;

import android.content.Context;

import app.ui4.BillingPresenter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class UpdateManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Set once at construction and never reassigned.
     */
    public final Context context;

    public UpdateManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new BillingPresenter(this.context);
    }
}
