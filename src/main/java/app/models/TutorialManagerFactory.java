/*
 * Factory for TUTORIAL_MNG that keeps a Context and creates a new TutorialManager from it whenever
 * invoke is called.
 */
package app.models;

import android.content.Context;

import app.tutorial.TutorialManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TutorialManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final field read by invoke on every call.
     */
    public final Context context;

    public TutorialManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new TutorialManager(this.context);
    }
}
