package app.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.brariria.timeplanner.widgets.charts.ShakeChart;

/**
 * This class listens for Shaking Phone
 */
public final class ShakeListener implements SensorEventListener {

    /** Minimum interval between two counted shakes, in ms */
    private static final int   kMinimumForce    = 250;
    /**
     * Shake threshold in units of g; at rest the magnitude below is about 1.0.
     */
    private static final float kDefaultThreshold = 2.25F;

    public ShakeSensorCallback shakeHolder;
    public long   mLastShake;
    public float  threshold = kDefaultThreshold;
    public int    shakeCount;
    public int    eventCount;

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        // Counted even while no callback is attached, so the threshold keeps decaying.
        ++eventCount;
        // Lower the threshold gradually, but not below 1.4 g
        if ((eventCount % 500) == 0) {
            // Starting from 2.25 this gives 2.0, 1.75, 1.5 and then stays at 1.4 from the 2000th
            // event on.
            threshold = Math.max(1.4F, threshold - 0.25F);
        }
        if (shakeHolder == null)
            return;
        // Dividing by standard gravity makes F a multiple of g, comparable to threshold.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH   ,
              y = event.values[1] / SensorManager.GRAVITY_EARTH   ,
              z = event.values[2] / SensorManager.GRAVITY_EARTH   ,
              F = (float) Math.sqrt(x * x + y * y + z * z);
        if (F > threshold) {
            long now = SystemClock.elapsedRealtime();
            // A spike within 250 ms of the last counted shake is dropped and does not move
            // mLastShake, so one long shake counts once per interval.
            if ((mLastShake + kMinimumForce) > now) {
                return;
            }
            mLastShake = now;
            shakeCount += 1;
            final ShakeSensorCallback holder = shakeHolder;
            if (holder != null) {
                final ShakeCaptcha panel = holder.captcha;
                final ShakeChart chart = panel.shakeChart;
                // Float so the division below yields a fraction; the factor reaches 1.0 when
                // shakeCount equals threshold.
                final float shakes = shakeCount;
                chart.setFactor(shakes / panel.threshold);
                // shakeCount is not reset here, so every further counted shake calls update
                // again.
                if (panel.threshold <= shakes) {
                    panel.update();
                }
            }
        }
    }
}
