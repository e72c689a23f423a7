package app.util3;

import android.os.PowerManager;

import java.util.HashMap;

final public class WakeLockManager {

    public final static HashMap<String, PowerManager.WakeLock> wakeLocks
            = new HashMap<>(0);

    /**
     * Releases and forgets only the lock under this one tag; any other entries stay in the map.
     * The map lock guards against concurrent changes.
     */
    final public static void releaseWakeLocks() {
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get("com.example.timeplanner:rem.lock");
            if (wakeLock != null) {
                // Releasing an unheld lock throws, hence the check.
                if (wakeLock.isHeld())
                    wakeLock.release();
                wakeLocks.remove("com.example.timeplanner:rem.lock");
            }
        }
    }
}
