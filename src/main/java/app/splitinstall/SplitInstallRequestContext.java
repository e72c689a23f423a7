/*
 * Bundles the listener registry, a session state value, an Intent and a Context into one holder
 * with final fields, so they travel together, for example into
 * SplitInstallModulesCallback.onModulesResult.
 */
package app.splitinstall;

import android.content.Context;
import android.content.Intent;

/**
 * Stores the state as its base type SplitInstallSessionState, though the constructor accepts only
 * SplitInstallSessionStateValue.
 */
public final class SplitInstallRequestContext {

    public final SplitInstallListenerRegistry manager;
    public final SplitInstallSessionState state;
    public final Intent intent;
    public final Context context;

    public SplitInstallRequestContext(final SplitInstallListenerRegistry manager,
                                      final SplitInstallSessionStateValue state,
                                      final Intent intent, final Context context) {
        this.manager = manager;
        this.state = state;
        this.intent = intent;
        this.context = context;
    }

}
