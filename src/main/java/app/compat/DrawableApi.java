/*
 * Static pass-throughs, each forwarding one call to a framework object: theme-aware color lookup,
 * LayerDrawable layer insets and width, TextView compound drawable tinting, and exact alarm
 * scheduling. They add no checks, so results and exceptions are those of the framework method
 * called.
 */
package app.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

public final class DrawableApi {

  public static int getColor(Context context, int resId) {
    return context.getColor(resId);
  }

  public static int getLayerInsetTop(LayerDrawable layerDrawable, int index) {
    return layerDrawable.getLayerInsetTop(index);
  }

  public static PorterDuff.Mode getCompoundDrawableTintMode(TextView textView) {
    return textView.getCompoundDrawableTintMode();
  }

  public static void scheduleExactAlarm(AlarmManager alarmManager,
                                        long triggerAtMillis,
                                        PendingIntent operation) {
    // RTC_WAKEUP makes triggerAtMillis wall-clock epoch time and wakes the device, and this
    // variant may fire even while the device is idle in Doze.
    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
  }

  public static void setLayerWidth(LayerDrawable layerDrawable, int index,
                                   int widthPx) {
    layerDrawable.setLayerWidth(index, widthPx);
  }

  public static void setCompoundDrawableTintList(
      TextView textView,
      ColorStateList tintList) {
    textView.setCompoundDrawableTintList(tintList);
  }

  public static void setLayerInsetEnd(LayerDrawable layerDrawable,
                                      int index, int insetEnd) {
    // The end inset follows layout direction: it is the right inset in left-to-right layouts and
    // the left inset in right-to-left layouts.
    layerDrawable.setLayerInsetEnd(index, insetEnd);
  }
}
