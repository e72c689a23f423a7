/*
 * Reports elapsed time since boot from SystemClock.elapsedRealtime.
 */
package app.ui4;

import android.os.SystemClock;

import app.base.BaseDao;

public final class UptimeClock extends BaseDao implements TimeSource {

    @Override
    public final int uptimeSeconds() {
        final long elapsedMillis = SystemClock.elapsedRealtime();
        final long currTime = elapsedMillis / 100l;
        // Dividing by 100 gives tenths of a second; values above Integer.MAX_VALUE wrap modulo it,
        // so MAX_VALUE plus 5 gives 5, after about 6.8 years of uptime.
        return (int) (currTime > ((long) Integer.MAX_VALUE) ? (currTime % ((long) Integer.MAX_VALUE)) : currTime);
    }

    @Override
    public final long uptimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
