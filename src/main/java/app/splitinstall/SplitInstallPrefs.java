/*
 * Reads the string set stored under modules_to_uninstall_if_emulated in the
 * playcore_split_install_internal shared preferences. A missing value, a null result or any
 * exception yields a new empty HashSet, so callers never get null.
 */
package app.splitinstall;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class SplitInstallPrefs {

    public final Context context;

    public SplitInstallPrefs(final Context context) {
        this.context = context;
    }

    public final Set getModulesToUninstallIfEmulated() {
        Set localSet;
        // The lock is on the class, so reads from all instances are serialized.
        synchronized (SplitInstallPrefs.class) {
            try {
                localSet = context
                        .getSharedPreferences("playcore_split_install_internal", 0)
                        .getStringSet("modules_to_uninstall_if_emulated", new HashSet<>());
                if (localSet == null) {
                    localSet = new HashSet<>();
                }
            } catch (final Exception exception) {
                localSet = new HashSet<>();
            }
        }
        return localSet;
    }

}
