/*
 * Keeps a Context and, on each invoke call, builds a new BillingManager on it; the registry stores
 * it under BILLING_MNG.
 */
package app.models;

import android.content.Context;

import app.billing.BillingManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BillingManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Captured once at construction and reused by every invoke call.
     */
    public final Context context;

    public BillingManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new BillingManager(this.context);
    }
}
