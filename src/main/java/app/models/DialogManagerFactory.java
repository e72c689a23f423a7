/*
 * Stores a Context and returns a new DialogManager bound to it from each invoke call, registered
 * as DIALOG_MNG.
 */
package app.models;

import android.content.Context;

import app.ui4.DialogManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DialogManagerFactory
        extends Lambda
        implements Function0 {

    public final Context context;

    public DialogManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Returned as Object because the class implements the raw Function0 type.
        return new DialogManager(this.context);
    }
}
