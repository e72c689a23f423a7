package app.models;

import android.content.Context;

import com.galberen.androidcore.platform.managers.ToastManager;

import app.function.a_2;

import z6.j_2;

public final class ToastManagerFactory
        extends j_2
        implements Function0 {

    /**
     * The argument is dropped, so this factory holds no reference to the context.
     */
    public ToastManagerFactory(Context context) {
        super(/* arity */ 0);
        // context is not used
    }

    @Override
    public Object invoke() {
        return new ToastManager();
    }
}
