/*
 * Factory for PREFS_MNG that builds a new SettingsPrefs from the stored Context and the storage
 * resolved from that same context.
 */
package app.models;

import android.content.Context;

import app.ui4.SettingsPrefs;

import app.util3.FileUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PrefsManagerFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public PrefsManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Storage is resolved afresh per call, so both arguments always derive from the one stored
        // context.
        return new SettingsPrefs(this.context, FileUtils.resolveStorage(this.context));
    }
}
