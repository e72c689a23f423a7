/*
 * Factory for DB_REP that keeps a Context and builds a new EntryStore from it each time invoke
 * runs.
 */
package app.models;

import android.content.Context;

import app.database.EntryStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DbRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Set once in the constructor and final, so every invoke sees the same context.
     */
    public final Context context;

    public DbRepositoryFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new EntryStore(this.context);
    }
}
