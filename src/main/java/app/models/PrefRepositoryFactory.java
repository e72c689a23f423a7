/*
 * Factory for PREF_REP that resolves storage from the stored Context and wraps it in a new
 * PrefRepository on each invoke call.
 */
package app.models;

import android.content.Context;

import app.db.repository.PrefRepository;

import app.util3.FileUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PrefRepositoryFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public PrefRepositoryFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        // resolveStorage runs again on every call; its result is not kept by this factory.
        return new PrefRepository(FileUtils.resolveStorage(this.context));
    }
}
