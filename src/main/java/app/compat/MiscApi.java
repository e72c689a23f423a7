/*
 * Static one-call forwards to framework methods for menu items, notification channels, foreground
 * services, keyboard cluster navigation, font variation settings, audio focus, pointer capture,
 * accessibility hint state and default focus. Each takes the target object first and returns
 * whatever the framework returns, adding no checks of its own.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public final class MiscApi {

  public static int getNumericModifiers(MenuItem menuItem) {
    // Returns the modifier-key mask that goes with the item's numeric shortcut.
    return menuItem.getNumericModifiers();
  }

  public static NotificationChannel getNotificationChannel(NotificationManager notificationManager) {
    // Looks up a channel by the fixed id "notification_channel" instead of a parameter; the
    // framework returns null when no channel with that id exists.
    return notificationManager.getNotificationChannel("notification_channel");
  }

  public static ComponentName startForegroundService(Context context,
                                                     Intent service) {
    // A service started this way must call startForeground soon after it starts, or the system
    // stops it and reports an error.
    return context.startForegroundService(service);
  }

  public static MenuItem setIconTintList(MenuItem menuItem,
                                         ColorStateList tintList) {
    return menuItem.setIconTintList(tintList);
  }

  public static View findClusterSearch(View root,
                                       View currentCluster,
                                       int direction) {
    // Finds the next keyboard navigation cluster from currentCluster in the given direction; null
    // means there is none.
    return root.keyboardNavigationClusterSearch(currentCluster, direction);
  }

  public static String getFontVariationSettings(TextPaint paint) {
    return paint.getFontVariationSettings();
  }

  public static void abandonAudioFocus(AudioManager audioManager,
                                       AudioFocusRequest focusRequest) {
    // Releases only the focus that was granted for this same request object.
    audioManager.abandonAudioFocusRequest(focusRequest);
  }

  public static void notifyPointerCapture(Window.Callback callback,
                                          boolean hasCapture) {
    // Calls the given window callback directly, so only that callback is told of the capture
    // change.
    callback.onPointerCaptureChanged(hasCapture);
  }

  public static void setHintShowing(AccessibilityNodeInfo nodeInfo,
                                    boolean showingHint) {
    nodeInfo.setShowingHintText(showingHint);
  }

  public static boolean isFocusDefault(View view) {
    return view.isFocusedByDefault();
  }

  public static boolean setFontVariations(TextView textView,
                                          String fontVariationSettings) {
    // The returned boolean comes straight from the framework and reports whether the settings were
    // applied.
    return textView.setFontVariationSettings(fontVariationSettings);
  }
}
