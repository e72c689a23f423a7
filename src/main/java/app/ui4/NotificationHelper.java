/*
 * Builds the app's notifications, registers its notification channels and schedules wake-up
 * alarms. buildReminderNotification assembles a reminder from a schedule entry: which buttons
 * appear, and what each opens, depends on whether it is ringing, on the entry class and type, and
 * on the sleep-timer slot held by AppContext. Buttons either broadcast to ReminderActionReceiver
 * with extras from createActionIntent or start AlarmActivity or MainActivity. The channel ids used
 * when building must match those the create*Channel methods register on Android 8.0+; below that,
 * lights, vibration and sound are set on each notification instead.
 */
package app.ui4;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.platform.receivers.ReminderActionReceiver;
import com.brariria.timeplanner.view.activities.AlarmActivity;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.compat.DrawableApi;
import app.compat.MiscApi;

import app.core.AppContext;

import app.presenter.AlarmSlot;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;

import app.assetpack.TaskUtils;

import app.settings.DateCache;
import app.settings.SettingsKeys;

import org.joda.time.LocalDate;

import androidx.core.app.AlarmManagerCompat;

import app.util3.KeyboardUtils;

import app.schedule.BaseEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.Event;
import app.schedule.IdMultiMap;
import app.schedule.ActSchEntry;
import app.schedule.ScheduleItem;
import app.schedule.TimerSchedule;


import app.export.TaskScheduler;

public final class NotificationHelper {

    /**
     * Registers wakeUpTime as an RTC wake-up alarm for pendingIntent, first cancelling any alarm
     * already held for it. An exact alarm is used when canScheduleExact allows it; otherwise an
     * inexact one, which on API 23+ may still fire while the device is idle. With no AlarmManager
     * available, nothing is scheduled.
     */
    public static final void rescheduleAlarm(final Context context,
                                             final PendingIntent pendingIntent,
                                             final long wakeUpTime) {
        final AlarmManager alarmManager = KeyboardUtils.getAlarmManager(context);
        if (alarmManager != null)
            if (NotificationHelper.canScheduleExact(alarmManager)) {
                alarmManager.cancel(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DrawableApi.scheduleExactAlarm(alarmManager, wakeUpTime, pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, wakeUpTime, pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, wakeUpTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, wakeUpTime, pendingIntent);
                }
            }
    }

    /**
     * Builds a bare ongoing, silent, low-priority notification on channelId with no timestamp and
     * no auto-cancel. Behavior 1 is NotificationCompat's immediate foreground-service display, so
     * a service using it shows the notification at once rather than after the platform's delay.
     */
    public static final Notification buildBaseNotification(final Context context, final String channelId) {
        final androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.icb_log);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setForegroundServiceBehavior(1);
        builder.setWhen(0);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setDefaults(0);
        builder.setNotificationSilent();
        return builder.build();
    }

    /**
     * Packs an entry action for ReminderActionReceiver. The entry id and getMaxIndex value
     * identify the entry, and ACTION is the button code: buildReminderNotification uses 2 for
     * start/stop or +1, 3 for postpone and 5 for close. ID_2 is the notification id and WHEN is
     * the reminder instant.
     */
    public static final Intent createActionIntent(final Context context,
                                                  final BaseEntry be,
                                                  final int action,
                                                  final int id,
                                                  final long instantMillis) {
        final Intent actionIntent = new Intent(context, ReminderActionReceiver.class);
        actionIntent.putExtra("ID", be.id);
        actionIntent.putExtra("TYPE", be.getMaxIndex());
        actionIntent.putExtra("ACTION", action);
        actionIntent.putExtra("ID_2", id);
        actionIntent.putExtra("WHEN", instantMillis);
        return actionIntent;
    }

    /**
     * Builds the reminder for entry at instantMillis, posted under notification id. When ringing,
     * it uses the alarm channel and is ongoing, highest priority, not auto-cancelled, with close
     * and full-screen intents; otherwise it uses the normal channel and is cancelled on tap. id
     * seeds the request codes: id for open, id+1 start/stop, id+2 close, id+3 ringing tap, id+4
     * postpone, id+5 full screen. Intents differing only in extras count as one PendingIntent, so
     * distinct codes stop FLAG_UPDATE_CURRENT from overwriting one button's extras with another's.
     */
    public static final Notification buildReminderNotification(final Context context,
                                                               final BaseEntry entry,
                                                               final boolean ringing,
                                                               final int id,
                                                               final long instantMillis) {
        final boolean playable = sort.NotificationHelper.shouldShowReminder(entry);
        final boolean snoozeActionVf;
        // A silent entry that is not ringing gets snoozeActionVf false without the hasConflict
        // lookup, so it has no postpone button.
        if (ringing || !entry.isSilent()) {
            androidx.activity.m_2.w0();
            snoozeActionVf = androidx.activity.m_2.v0().hasConflict(entry.id, instantMillis, entry.getMaxIndex());
        } else snoozeActionVf = false;

        String title = entry.getTitle();
        CharSequence desc = entry.getTitle2();
        // With no secondary text, a TimerSchedule describes its current entry for today's date;
        // every other entry type shows an empty body.
        if (desc == null || desc.length() == 0) {
            if (entry instanceof TimerSchedule) {
                final ActSchEntry event = ((TimerSchedule) entry).current;
                final LocalDate today = DateCache.getToday();
                desc = androidx.activity.m_2.l0(event, IdMultiMap.get(event.id), today, -234095682);
            } else desc = "";
        }

        // On Android 8.0+ these ids must match the channels created below, since a notification
        // posted to a missing channel is not shown.
        final androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(
                context, ringing ? "alarm_channel" : "notification_channel"
        );
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setSmallIcon(R.drawable.icb_log);
        final BitmapDrawable icon = sort.NotificationHelper.loadReminderIcon(entry, context);
        Bitmap largeIcon = icon != null ? icon.getBitmap() : null;
        // The loaded icon is recoloured with the entry's colour; when none loads, the notification
        // has no large icon.
        if (largeIcon != null) largeIcon = ReminderHelper.tintBitmap(largeIcon, entry.getColor());
        builder.setLargeIcon(largeIcon);
        builder.setWhen(instantMillis);
        final androidx.core.app.NotificationCompat.BigTextStyle style =
                new androidx.core.app.NotificationCompat.BigTextStyle();
        style.bigText(desc);
        builder.setStyle(style);
        // Reposting under the same id then updates the content without alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(ringing);
        builder.setDefaults(0);
        builder.setPriority(ringing ? Notification.PRIORITY_MAX : Notification.PRIORITY_DEFAULT);
        builder.setAutoCancel(!ringing);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            builder.setColor(entry.getColor());
        // On Android 12+, only ringing reminders ask for immediate display when tied to a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ringing) builder.setForegroundServiceBehavior(1);
        }

        Intent intent;
        PendingIntent pendingIntent;

        // activeState is false only when the sleep-timer slot has this notification id and the
        // entry is type 2; tapping then opens AlarmActivity instead of MainActivity. Example: slot
        // 40, id 40, type 2 gives AlarmActivity; id 41, or type 0, gives MainActivity.
        final SleepTimerPresenter sleepTimer = AppContext.getSleepTimerPresenter();
        final AlarmSlot sleepState = sleepTimer != null ? sleepTimer.state : null;
        final boolean sleepTiming = sleepState != null && id == sleepState.id,
                activeState = !(sleepTiming && entry.type == 2);
        if (activeState) {
            intent = new Intent(context, MainActivity.class);
            // TYPE is 12 when the activity-logging module setting is on, otherwise the saved main
            // view; ID_2 carries the notification id.
            intent.putExtra("ACTION", 1);
            intent.putExtra("TYPE", SettingsKeys.actLoggingModule.get() ?
                    12 : SettingsKeys.mainView.get());
            intent.putExtra("ID_2", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            intent = new Intent(context, AlarmActivity.class);
            final int order = entry.order;
            // CAPTCHA is passed only for orders 0 to 4; an order such as -1 or 5 opens
            // AlarmActivity without it.
            if (order >= 0 && order < 5)
                intent.putExtra("CAPTCHA", order);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        // Shown as an Open button when playable or snoozeActionVf is set, except when ringing with
        // both set: there start/stop, postpone and close already fill the three action slots the
        // platform shows. When not ringing it is also the tap action; the ringing branch later
        // reuses the variable for close.
        pendingIntent = PendingIntent.getActivity(
                context, id, intent, TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
        );

        // Open
        if ((playable || snoozeActionVf) && !(ringing && playable && snoozeActionVf))
            builder.addAction(R.drawable.icb_log, context.getString(R.string.open), pendingIntent);

        if (playable) {
            // Uses request code id+1 and action code 2. Entries that are neither TimerSchedule nor
            // DailyTimeEntry get no button from it.
            final PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                    context, id + 1, NotificationHelper.createActionIntent(
                    context, entry, 2, id, instantMillis
            ), TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            );
            if (entry instanceof TimerSchedule) {
                final TimerSchedule timer = (TimerSchedule) entry;
                // A timer measured in time gets a start/stop toggle; a counted one gets a +1 button.
                if (timer.current.isLowLevel()) {
                    // After refreshTimer, play is true only when the logging model has active
                    // tasks and the task with this entry's id is itself active. findTaskById is
                    // skipped when activeCount is 0. When play is true a stop button is shown,
                    // otherwise start.
                    AppContext.refreshTimer();
                    final ActSchEntry item = timer.current;
                    final TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
                    ScheduleItem loggedTimer;
                    final boolean play = loggingModel.activeCount != 0 &&
                            (loggedTimer = loggingModel.findTaskById(item.id)) != null &&
                            loggedTimer.isActive();
                    builder.addAction(play ? R.drawable.icb_stop : R.drawable.icb_play,
                              context.getString(play ? R.string.stop : R.string.start),
                              actionPendingIntent);
                } else {
                    builder.addAction(R.drawable.icf_add,
                              context.getString(R.string.plus_one),
                              actionPendingIntent);
                }
            } else if (entry instanceof DailyTimeEntry) {
                final DailyTimeEntry dailyItem = (DailyTimeEntry) entry;
                // A DailyTimeEntry of kind 1 shows start; any other kind shows stop.
                final boolean play = dailyItem.kind == 1;
                builder.addAction(play ? R.drawable.icta_play : R.drawable.icb_stop,
                          context.getString(play ? R.string.start : R.string.stop),
                          actionPendingIntent);
            }
        }
        // Snooze
        if (snoozeActionVf) {
            final String postpone = context.getString(R.string.postpone);
            final SleepTimerPresenter snoozeTimer = AppContext.getSleepTimerPresenter();
            final AlarmSlot snoozeState = snoozeTimer != null ? snoozeTimer.state : null;
            // preSleepState needs the sleep slot to match this id and be postponable, and the
            // snoozeDur setting to be -1. Postpone then opens AlarmActivity with POSTPONE true;
            // otherwise it broadcasts action 3 under request code id+4.
            final boolean preSleepState = snoozeState != null &&
                    id == snoozeState.id &&
                    snoozeState.postponable &&
                    ((Number) SettingsKeys.snoozeDur.getValue()).intValue() == -1;
            final PendingIntent snoozeIntent = preSleepState ?
                    PendingIntent.getActivity(
                            context, id + 4, new Intent(context, AlarmActivity.class)
                            .putExtra("POSTPONE", true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_NO_USER_ACTION),
                            TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    ) :
                    PendingIntent.getBroadcast(
                            context, id + 4, NotificationHelper.createActionIntent(
                            context, entry, 3, id, instantMillis
                    ), TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    );
            builder.addAction(R.drawable.icb_snooze, postpone, snoozeIntent);
        }
        // Ringing only
        if (ringing) {
            final String close = context.getString(R.string.close);
            final SleepTimerPresenter closeTimer = AppContext.getSleepTimerPresenter();
            final AlarmSlot closeState = closeTimer != null ? closeTimer.state : null;
            // Close opens AlarmActivity, with CAPTCHA for orders 0 to 4, only for a type-2 entry
            // matching the sleep slot; otherwise it broadcasts action 5 under request code id+2.
            final boolean sleepRinging = closeState != null &&
                    id == closeState.id &&
                    entry.type == 2;
            if (sleepRinging) {
                final Intent closeIntent = new Intent(context, AlarmActivity.class);
                final int order = entry.order;
                if (order >= 0 && order < 5)
                    closeIntent.putExtra("CAPTCHA", order);
                closeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                pendingIntent = PendingIntent.getActivity(
                        context, id + 2, closeIntent,
                        TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                );
            } else
                pendingIntent = PendingIntent.getBroadcast(
                        context, id + 2, NotificationHelper.createActionIntent(
                        context, entry, 5, id, instantMillis
                ), TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                );
            builder.addAction(R.drawable.icb_rem_alarm_off,
                      close,
                      pendingIntent);

            // Tapping a ringing reminder opens AlarmActivity with POSTPONE false only if the sleep
            // slot matches this id, whatever the entry type; otherwise the body has no tap action.
            final SleepTimerPresenter wakeTimer = AppContext.getSleepTimerPresenter();
            final AlarmSlot wakeState = wakeTimer != null ? wakeTimer.state : null;
            final boolean sleepWaking = wakeState != null &&
                    id == wakeState.id;
            builder.setContentIntent(sleepWaking ?
                    PendingIntent.getActivity(
                            context, id + 3, new Intent(context, AlarmActivity.class)
                            .putExtra("POSTPONE", false)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_NO_USER_ACTION),
                            TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    ) :
                    null);
            // Every ringing reminder gets a full-screen AlarmActivity intent with the
            // high-priority flag, plus the alarm category.
            builder.setFullScreenIntent(PendingIntent.getActivity(
                    context, id + 5, new Intent(context, AlarmActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_NO_USER_ACTION),
                    TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            ), true);
            builder.setCategory(Notification.CATEGORY_ALARM);
        } else builder.setContentIntent(pendingIntent);

        // Below Android 8.0 there are no channels, so non-ringing reminders set their own LED,
        // vibration and sound here; ringing ones keep the defaults of 0 from above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!ringing) {
                // Blinks 500 ms on and 500 ms off.
                builder.setLights(0xFFff00ff, 500, 500); //Set led blink

                final int remMode = SettingsKeys.allRemMode.get();
                // && binds before ||, so vibration is added when remMode is 1, or when
                // shouldVibrate holds and remMode is not 2. Example: remMode 2 never vibrates,
                // remMode 1 always does, and remMode 0 follows the entry.
                int defaults = sort.NotificationHelper.shouldVibrate(entry, context) &&
                        remMode != 2 || remMode == 1 ?
                        Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS;

                // Sound is picked only for remMode 0. A type-0 entry uses its name: "sys" for the
                // default sound, a null or blank name for none, anything else as a URI from
                // AppContext.getSoundUri. Every other type uses the default sound.
                if (remMode == 0)
                    if (entry.type == 0) {
                        final String name = entry.name;
                        if (!(name == null || kotlin.text.StringsKt.isBlank(name))) {
                            if (name.equals("sys"))
                                defaults |= Notification.DEFAULT_SOUND;
                            else {
                                Uri uri = AppContext.getSoundUri(context, name);
                                builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
                            }
                        }
                    } else
                        defaults |= Notification.DEFAULT_SOUND;

                // Applied last, so the flags gathered above replace the 0 set earlier.
                builder.setDefaults(defaults);
            }
        }

        return builder.build();
    }

    /**
     * Registers the high-importance "alarm_channel" used by ringing reminders. It blinks the LED
     * but has no sound or vibration, does not bypass Do Not Disturb and shows full content on the
     * lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void createAlarmChannel(final Context context) {
        final NotificationChannel alarmChannel = new NotificationChannel(
                "alarm_channel",
                context.getString(R.string.alarm),
                NotificationManager.IMPORTANCE_HIGH
        );
        alarmChannel.enableLights(true);
        alarmChannel.setLightColor(0xFFff00ff);
        alarmChannel.enableVibration(false);
        alarmChannel.setSound(null, null);
        alarmChannel.setBypassDnd(false);
        alarmChannel.setShowBadge(false);
        alarmChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
        if (notificationManager != null) notificationManager.createNotificationChannel(alarmChannel);
    }

    /**
     * Registers "log_channel" at default importance with no lights, sound, vibration or badge.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void createLogChannel(final Context context) {
        final NotificationChannel logChannel = new NotificationChannel(
                "log_channel",
                context.getString(R.string.logging),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        logChannel.enableLights(false);
        logChannel.enableVibration(false);
        logChannel.setSound(null, null);
        logChannel.setBypassDnd(false);
        logChannel.setShowBadge(false);
        logChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
        if (notificationManager != null) notificationManager.createNotificationChannel(logChannel);
    }

    /**
     * Registers the channel for non-ringing reminders, taking sound and vibration from the current
     * settings. The platform fixes those once a channel exists, so later setting changes apply
     * only when the channel is first created.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void createNotificationChannel(final Context context) {
        final NotificationChannel notifChannel = new NotificationChannel(
                "notification_channel",
                context.getString(R.string.notification),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        notifChannel.enableLights(true);
        notifChannel.setLightColor(0xFFff00ff);

        // Sound
        final String nsName = SettingsKeys.notifSound.get();
        // An empty setting means no sound, "sys" the system default notification sound, and any
        // other value a sound resolved by AppContext.getSoundUri.
        if (nsName.length() == 0)
            notifChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        else if (nsName.equals("sys"))
            notifChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        else
            notifChannel.setSound(AppContext.getSoundUri(context, nsName), Notification.AUDIO_ATTRIBUTES_DEFAULT);

        notifChannel.enableVibration(SettingsKeys.remVibrate.get());
        notifChannel.setBypassDnd(false);
        notifChannel.setShowBadge(true);
        notifChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
        if (notificationManager != null) notificationManager.createNotificationChannel(notifChannel);
    }

    /**
     * Below Android 12, exact alarms need no special access, so this is true there; from 12 on it
     * reports whether the app may schedule them.
     */
    public static final boolean canScheduleExact(final AlarmManager alarmManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || AlarmManagerCompat.canScheduleExactAlarms(alarmManager);
    }

    /**
     * Opens the system settings page for "notification_channel". A new task is started because
     * context need not be an activity.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void openChannelSettings(final Context context) {
        final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_CHANNEL_ID, "notification_channel")
                .putExtra(Settings.EXTRA_APP_PACKAGE, "com.example.timeplanner");
        context.startActivity(intent);
    }

    /**
     * Creates "snooze_channel" only when it does not already exist, so an existing channel's
     * settings stay as they are. Unlike the other channels it may bypass Do Not Disturb; it has no
     * sound or vibration.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void createSnoozeChannel(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
            if (notificationManager != null) {
                final NotificationChannel snoozeChannel = notificationManager.getNotificationChannel(
                        "snooze_channel"
                );
                if (snoozeChannel == null) {
                    final NotificationChannel snoozeChannel2 = new NotificationChannel(
                            "snooze_channel",
                            context.getString(R.string.postponement),
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    snoozeChannel2.setSound(null, null);
                    snoozeChannel2.enableVibration(false);
                    snoozeChannel2.setBypassDnd(true);
                    snoozeChannel2.setShowBadge(false);
                    snoozeChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                    final NotificationManager notificationManager2 = KeyboardUtils.getNotificationManager(context);
                    if (notificationManager2 != null) notificationManager2.createNotificationChannel(snoozeChannel2);
                }
            }
        }
    }

    /**
     * Calls createNotificationChannel when MiscApi's lookup returns no channel. Below Android 8.0,
     * or without a NotificationManager, it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static final void ensureNotificationChannel(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
            if (notificationManager != null) {
                final NotificationChannel channel = MiscApi.getNotificationChannel(notificationManager);
                if (channel == null)
                    NotificationHelper.createNotificationChannel(context);
            }
        }
    }
}
