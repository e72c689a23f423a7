/*
 * Keeps a Context and, under TXT_MNG, returns a new ContextStrings built on it from each invoke
 * call.
 */
package app.models;

import android.content.Context;

import app.ui4.ContextStrings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TextManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final, assigned once from the constructor argument.
     */
    public final Context context;

    public TextManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new ContextStrings(this.context);
    }
}
