/*
 * Walks the user through a notification-permission step and an exact-alarm step, then reports
 * completion through one DismissListener. requestNotificationPermissions stores the listener and
 * asks for POST_NOTIFICATIONS on API 33+ when it is missing. Otherwise it checks exact-alarm
 * access on API 31+ and opens the settings page when that access is missing. Each launcher's
 * result callback picks up the chain where it stopped, so the listener runs once, after the last
 * step that ran, whatever the user chose. A second request made before the first finishes replaces
 * the stored listener.
 */
package app.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import androidx.core.app.AlarmManagerCompat;
import app.callback.DismissListener;
import androidx.core.content.ContextCompat;
import app.util3.KeyboardUtils;

/**
 * Requests the notification permission (Android 13+)
 * and access to exact alarms (Android 12+).
 */
public final class NotificationPermissions {
  public final Context context;

  public final ActivityResultLauncher<String> notifyPermissionLauncher;
  public final ActivityResultLauncher<String> permissionLauncher;
  /**
   * Opens the system exact-alarm settings page. Its result carries nothing used here and only
   * signals that the user has come back.
   */
  public final ActivityResultLauncher<Intent> settingsLauncher;

  public DismissListener permissionListener;
  /**
   * Set by each request and read by every result callback. It may be null, in which case the chain
   * ends without notifying anyone.
   */
  public DismissListener listener;

  /**
   * registerForActivityResult must run before the caller reaches STARTED, so this object has to be
   * built while the caller is being created.
   */
  public NotificationPermissions(Context context, ActivityResultCaller resultCaller) {
    this.context = context;

    permissionLauncher = resultCaller.registerForActivityResult(
      new ActivityResultContracts.RequestPermission(),
      this::onPermissionResult);

    notifyPermissionLauncher = resultCaller.registerForActivityResult(
      new ActivityResultContracts.RequestPermission(),
      this::onNotifyPermissionResult);

    settingsLauncher = resultCaller.registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      this::onStartActivityResult);
  }

  public final void requestNotificationPermissions(@Nullable DismissListener listener) {
    this.listener = listener;

    // Below API 33 there is no runtime notification permission to request, so only the alarm check
    // applies.
    if (Build.VERSION.SDK_INT >= 33) {
      if (ContextCompat.checkSelfPermission(
        context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
        notifyPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        // Returns at once; the alarm check resumes in onNotifyPermissionResult.
        return;
      }
    }

    if (Build.VERSION.SDK_INT >= 31) {
      AlarmManager alarmManager = KeyboardUtils.getAlarmManager(context);
      // A null AlarmManager counts as able to schedule, so the settings step is skipped instead of
      // failing.
      boolean canScheduleNotify = alarmManager == null || AlarmManagerCompat.canScheduleExactAlarms(alarmManager);
      if (!canScheduleNotify) {
        // Probably because "Alarms & Reminders" permission is not enabled in settings
        Intent intent = new Intent(
          Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
          Uri.parse("package:" + context.getPackageName()));
        settingsLauncher.launch(intent);
        return;
      }
    }

    if (listener != null) listener.onDismiss();
  }

  private void onNotifyPermissionResult(@SuppressWarnings("unused") boolean isGranted) {
    // Runs the same alarm check whether or not the permission was granted, so a denial does not
    // stop the chain.
    if (Build.VERSION.SDK_INT >= 31) {
      AlarmManager alarmManager = KeyboardUtils.getAlarmManager(context);
      boolean canScheduleNotify = alarmManager == null || AlarmManagerCompat.canScheduleExactAlarms(alarmManager);
      if (!canScheduleNotify) {
        // Probably because "Alarms & Reminders" permission is not enabled in settings
        Intent intent = new Intent(
          Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
          Uri.parse("package:" + context.getPackageName()));
        settingsLauncher.launch(intent);
        return;
      }
    }

    if (listener != null) listener.onDismiss();
  }

  /** Granted, the listener goes on (calendar import); denied, the app asks again (code 500). */
  private void onPermissionResult(boolean isGranted) {
    if (!isGranted) androidx.activity.m_2.Q().setColumnCount(500);
    else if (listener != null) listener.onDismiss();
  }

  /// Settings ///

  private void onStartActivityResult(@SuppressWarnings("unused") ActivityResult result) {
    // Runs for any outcome, including the user backing out without changing the setting.
    if (this.listener != null) this.listener.onDismiss();
  }
}
