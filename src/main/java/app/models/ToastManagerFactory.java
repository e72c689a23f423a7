/*
 * TOAST_MNG factory; although built with a Context like its neighbours, it stores no field and
 * creates each ToastManager with no arguments.
 */
package app.models;

import android.content.Context;

import com.galberen.androidcore.platform.managers.ToastManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ToastManagerFactory
        extends Lambda
        implements Function0 {

    public ToastManagerFactory(Context context) {
        super(/* arity */ 0);
        // context is not used
    }

    @Override
    public Object invoke() {
        return new ToastManager();
    }
}
