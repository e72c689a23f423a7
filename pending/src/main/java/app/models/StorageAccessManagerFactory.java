package app.models;

import android.content.Context;

import app.ui4.MediaPicker;

import app.function.a_2;

import z6.j_2;

public final class StorageAccessManagerFactory
        extends j_2
        implements Function0 {

    public final Context context;

    public StorageAccessManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    /**
     * Each call builds a new MediaPicker on the context captured at registry construction.
     */
    @Override
    public Object invoke() {
        return new MediaPicker(this.context);
    }
}
