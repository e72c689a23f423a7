package app.splitinstall;

import java.util.HashSet;
import java.util.Set;

/**
 * Session listeners of the split installer; each state update goes to all of them.
 */
public class SplitInstallListenerRegistry {
    public final Set<SplitInstallSessionListener> listeners = new HashSet<>();

    public final synchronized void notifyListeners(SplitInstallSessionState state) {
        for (SplitInstallSessionListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
