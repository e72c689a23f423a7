package app.models;

import android.content.Context;

import app.ui4.ThemeColorsLoader;

import app.function.a_2;

import z6.j_2;

public final class ColorsManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public ColorsManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under COLORS_MNG; each call builds a new ThemeColorsLoader on the stored context.
     */
    @Override
    public Object invoke() {
        return new ThemeColorsLoader(this.context);
    }
}
