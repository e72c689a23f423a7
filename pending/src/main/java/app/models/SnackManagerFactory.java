package app.models;

import android.content.Context;

import app.ui4.PlannerSnackbars;

import app.function.a_2;

import z6.j_2;

public final class SnackManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public SnackManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under SNACK_MNG; each call builds a new PlannerSnackbars on the stored context.
     */
    @Override
    public Object invoke() {
        return new PlannerSnackbars(this.context);
    }
}
