/*
 * Keeps a Context and, for SHARE_MNG, constructs a new ShareActions on it whenever invoke is
 * called.
 */
package app.models;

import android.content.Context;

import app.ui4.ShareActions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ShareManagerFactory
        extends Lambda
        implements Function0 {

    /**
     * Final; set once by the constructor from the registry's context.
     */
    public final Context context;

    public ShareManagerFactory(Context context) {
        super(/* arity */ 0);
        this.context = context;
    }

    @Override
    public Object invoke() {
        return new ShareActions(this.context);
    }
}
