/*
 * Keeps one partial wake lock per tag in a shared static map, created on first acquire and guarded
 * by locking the map. The locks are not reference-counted, so any number of acquires is undone by
 * one release.
 */
package app.util3;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;

final public class WakeLockManager {

    public final static HashMap<String, PowerManager.WakeLock> wakeLocks
            = new HashMap<>(0);

    /**
     * Takes the partial wake lock under tag, made on first use; it is held until released.
     */
    final public static void acquire(Context context, String tag) {
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(tag);
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                // Without counting, acquiring twice and releasing once frees the lock.
                wakeLock.setReferenceCounted(false);
                wakeLocks.put(tag, wakeLock);
            }
            // No timeout is given, so the CPU stays awake until release.
            wakeLock.acquire();
        }
    }

    /**
     * Releases the lock under tag if it is held.
     */
    final public static void release(Context context, String tag) {
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(tag);
            // The isHeld check makes release a no-op for an unheld lock, and the entry stays in
            // the map for reuse.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }

    final public static void releaseWakeLocks() {
        synchronized (wakeLocks) {
            // Handles only this one fixed tag and drops its entry, so the next acquire under it
            // builds a new lock; other tags are left as they are.
            PowerManager.WakeLock wakeLock = wakeLocks.get("com.example.timeplanner:rem.lock");
            if (wakeLock != null) {
                if (wakeLock.isHeld())
                    wakeLock.release();
                wakeLocks.remove("com.example.timeplanner:rem.lock");
            }
        }
    }
}
