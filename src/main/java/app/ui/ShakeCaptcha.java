/*
 * Runs a shake captcha: the host is told it passed once the shake count reaches a threshold set by
 * difficulty. The constructor inflates the chart layout, wires a ShakeListener to this object, and
 * throws IllegalArgumentException with the no-accelerometer toast text when there is no sensor
 * service or no accelerometer. reset picks the threshold from host.state.entry.limit and zeroes
 * the detector's counters. The listener is unregistered in open and registered at SENSOR_DELAY_UI
 * in close, so shakes are counted only between close and open.
 */
package app.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.widgets.charts.ShakeChart;

import app.assetpack.TaskUtils;
import listeners.FragmentActions;
import app.presenter.SleepTimerPresenter;

public final class ShakeCaptcha implements FragmentActions {

  public final int        captchaMode;    // Captcha difficulty
  public final Context context;

  // Shake chart
  public  float              threshold;
  public final  ShakeChart shakeChart;

  // Shake sensor
  public final ShakeListener     shakeDetector;
  public final SensorManager sensorManager;
  public final Sensor        accelerometer;

  public final  SleepTimerPresenter host;

  public ShakeCaptcha(final SleepTimerPresenter host,
      final Context context,
      final ViewGroup container) {
    this.host = host;
    this.context = context;
    captchaMode = host.state.entry.limit;

    LayoutInflater.from(context).inflate(R.layout.frag_captcha_shake, container, true);
    shakeChart = (ShakeChart) container.findViewById(R.id.shake_chart);

    // Sensor manager and accelerometer for Shake detection
    shakeDetector = new ShakeListener();
    // The callback holds this captcha, so the detector can reach it.
    shakeDetector.shakeHolder = new ShakeSensorCallback(this);

    final Object sensorServiceObj = context.getSystemService(Context.SENSOR_SERVICE);
    sensorManager = sensorServiceObj instanceof SensorManager ? (SensorManager) sensorServiceObj : null;
    if (sensorManager == null) {
      final String message = TaskUtils.getTextManager().getNoAccelerometerToast();
      throw new IllegalArgumentException(message.toString());
    }

    final Sensor sensorObj = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    accelerometer = sensorObj == null ? null : sensorObj;
    if (accelerometer == null) {
      final String message = TaskUtils.getTextManager().getNoAccelerometerToast();
      throw new IllegalArgumentException(message.toString());
    }

    reset();
  }


  /* General */

  @Override
  public void open() {
    sensorManager.unregisterListener(shakeDetector);
  }

  @Override
  public void close() {
    sensorManager.registerListener(shakeDetector, accelerometer,
        SensorManager.SENSOR_DELAY_UI);
  }

  @Override
  public void reset() {
    // Mode 1 needs 35, mode 2 needs 50 and mode 3 needs 80; 0 or any other value keeps 20.
    float threshold = 20F;
    switch (captchaMode) {
      case 3: {
        threshold = 80F;
        break;
      }
      case 2: {
        threshold = 50F;
        break;
      }
      case 1: {
        threshold = 35F;
        break;
      }
      case 0:
      default:
    }
    this.threshold = threshold;
    shakeDetector.shakeCount = 0;
    shakeDetector.eventCount = 0;
    // elapsedRealtime is a monotonic clock since boot, so the last-shake time cannot jump with
    // wall-clock changes.
    shakeDetector.mLastShake = SystemClock.elapsedRealtime();
  }

  @Override
  // No options menu
  public int getIndex() {
    return -1;
  }

  @Override
  public void update() {
    // Passing uses <=, so with threshold 35 a count of exactly 35 passes.
    host.onSwitchChanged(threshold <= shakeDetector.shakeCount);
  }

  @Override
  public String getTitle() {
    return context.getString(R.string.captcha_title,
        context.getString(R.string.c_shake));
  }

}
