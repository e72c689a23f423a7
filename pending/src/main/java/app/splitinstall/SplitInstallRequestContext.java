package app.splitinstall;

import android.content.Context;
import android.content.Intent;

import app.splitinstall.a_2;
import app.splitinstall.m_2;

/**
 * Stores the state as its base type a_2, though the constructor accepts only
 * SplitInstallSessionStateValue.
 */
public final class SplitInstallRequestContext {

    public final m_2 manager;
    public final a_2 state;
    public final Intent intent;
    public final Context context;

    public SplitInstallRequestContext(final m_2 manager,
                                      final SplitInstallSessionStateValue state,
                                      final Intent intent, final Context context) {
        this.manager = manager;
        this.state = state;
        this.intent = intent;
        this.context = context;
    }

}
