/*
 * Holds the Context passed in by the registry and turns it into a new ThemeColorsLoader on each
 * invoke call, under COLORS_MNG.
 */
package app.models;

import android.content.Context;

import app.ui4.ThemeColorsLoader;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ColorsManagerFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public ColorsManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new ThemeColorsLoader(this.context);
    }
}
