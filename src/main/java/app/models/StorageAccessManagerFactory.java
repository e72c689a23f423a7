/*
 * Factory for STORAGE_ACCESS_MNG that keeps a Context and builds a new MediaPicker from it on each
 * invoke call.
 */
package app.models;

import android.content.Context;

import app.ui4.MediaPicker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StorageAccessManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final and assigned once, so every MediaPicker gets the same context.
     */
    public final Context context;

    public StorageAccessManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new MediaPicker(this.context);
    }
}
