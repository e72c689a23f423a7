package app.models;

import android.content.Context;

import app.ui4.BillingPresenter;

import app.function.a_2;

import z6.j_2;

public final class UpdateManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public UpdateManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under UPDATE_MNG; each call builds a new BillingPresenter on the stored context.
     */
    @Override
    public Object invoke() {
        return new BillingPresenter(this.context);
    }
}
