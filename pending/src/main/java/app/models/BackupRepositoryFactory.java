package app.models;

import android.content.Context;

import app.database.AppDatabase;

import app.function.a_2;

import z6.j_2;

public final class BackupRepositoryFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public BackupRepositoryFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Registered under BACKUP_REP; each call constructs a new AppDatabase on the stored context.
     */
    @Override
    public Object invoke() {
        return new AppDatabase(this.context);
    }
}
