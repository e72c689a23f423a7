/*
 * Holds restored state handed out once per key, plus a map of named providers.
 * consumeRestoredState removes the key's bundle as it returns it and drops the whole restored
 * bundle once it is empty, so a second call for the same key returns null.
 * registerSavedStateProvider refuses a key that is already registered.
 */
package app.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

@SuppressLint("RestrictedApi")
public final class SavedStateRegistry {
    public boolean restoreEnabled;
    public Bundle restoredState;
    public boolean allowRestore;
    public final SafeIterableMap<String, SavedStateProvider> providers = new SafeIterableMap<>();

    public SavedStateRegistry() {
    }

    public final Bundle consumeRestoredState(String key) {
        if (!allowRestore) {
            // Throws whenever allowRestore is false, even if there is no restored state to read.
            throw new IllegalStateException("You can consumeRestoredStateForKey only after" + " super.onCreate of corresponding component".toString());
        }

        Bundle result = null;

        if (restoredState != null) {
            // Returns null when the key is absent.
            result = restoredState.getBundle(key);
            final Bundle rest = this.restoredState;
            if (rest != null) {
                rest.remove(key);
            }

            final Bundle restored = this.restoredState;
            boolean isEmpty = false;
            if (restored == null || restored.isEmpty()) {
                isEmpty = true;
            }
            // Once the bundle is empty it is released, so later calls skip the lookup and return
            // null.
            if (isEmpty) {
                this.restoredState = null;
            }
        }

        return result;
    }

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        // putIfAbsent leaves the map unchanged and returns the existing provider when the key is
        // taken; that non-null result triggers the throw below.
        final SavedStateProvider prevVal = this.providers.putIfAbsent(key, provider);

        if ((prevVal != null ? 0 : 1) == 0) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered".toString());
        }
    }

    public interface AutoRecreated {
        void onRecreated(SavedStateRegistryOwner owner);
    }

    public interface SavedStateProvider {
        Bundle saveState();
    }
}
