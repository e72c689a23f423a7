/*
 * Holds a Context and creates a fresh SoundPlayer from it on every invoke call; the registry files
 * it under SOUND_MNG.
 */
package app.models;

import android.content.Context;

import app.ui4.SoundPlayer;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SoundManagerFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public SoundManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new SoundPlayer(this.context);
    }
}
