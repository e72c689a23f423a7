package app.host;

import app.callback.DismissListener;

/**
 * Owner of listeners that are posted to the main thread.
 */
public interface ListenerHost {

    /** A listener that is cancelled and posted again as one step. */
    interface HostedListener extends DismissListener {
    }
}
