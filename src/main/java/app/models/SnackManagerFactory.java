/*
 * Factory registered as SNACK_MNG that stores a Context and returns a new PlannerSnackbars built
 * on it from each invoke call.
 */
package app.models;

import android.content.Context;

import app.ui4.PlannerSnackbars;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SnackManagerFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public SnackManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new PlannerSnackbars(this.context);
    }
}
