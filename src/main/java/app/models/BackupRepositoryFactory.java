package app.models;

import android.content.Context;

import app.database.BackupController;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BackupRepositoryFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public BackupRepositoryFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under BACKUP_REP; each call constructs a new BackupController on the stored context.
     */
    @Override
    public Object invoke() {
        return new BackupController(this.context);
    }
}
