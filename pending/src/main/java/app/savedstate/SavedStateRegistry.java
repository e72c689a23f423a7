package app.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("RestrictedApi")
public final class SavedStateRegistry {
    public boolean restoreEnabled;
    public Bundle restoredState;
    public boolean allowRestore;
    public final l.b_2<String, SavedStateProvider> providers = new l.b_2<>();

    public SavedStateRegistry() {
    }

    public final Bundle consumeRestoredState(String key) {
        // Reading before allowRestore is set is a usage error and throws.
        if (!allowRestore) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after" + " super.onCreate of corresponding component".toString());
        }

        Bundle result = null;

        if (restoredState != null) {
            // Each key can be consumed once. It is removed after reading, so a second call for it
            // returns null.
            result = restoredState.getBundle(key);
            final Bundle rest = this.restoredState;
            if (rest != null) {
                rest.remove(key);
            }

            final Bundle restored = this.restoredState;
            boolean isEmpty = false;
            // Once every key is consumed the bundle is dropped, and every later call returns null.
            if (restored == null || restored.isEmpty()) {
                isEmpty = true;
            }
            if (isEmpty) {
                this.restoredState = null;
            }
        }

        return result;
    }

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        final l.b_2<String, SavedStateProvider> providers = this.providers;
        final l.b_2.c_2<String, SavedStateProvider> entry = providers.a(key);
        final SavedStateProvider prevVal;
        // An existing key keeps its entry. Only a new key gets one appended, so entries stay in
        // registration order.
        if (entry != null) {
            prevVal = entry.e;
        } else {
            // append a new entry at the end of the linked map
            final l.b_2.c_2<String, SavedStateProvider> newEntry = new l.b_2.c_2<>(key, provider);
            providers.g++;
            final l.b_2.c_2<String, SavedStateProvider> last = providers.e;
            if (last == null) {
                providers.d = newEntry;
                providers.e = newEntry;
            } else {
                last.f = newEntry;
                newEntry.g = last;
                providers.e = newEntry;
            }
            prevVal = null;
        }

        // Throws when the key already held a non-null provider.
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
