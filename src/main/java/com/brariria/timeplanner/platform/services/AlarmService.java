package com.brariria.timeplanner.platform.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.AlarmSlot;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;
import app.schedule.BaseEntry;
import app.settings.SettingsKeys;
import app.ui4.NotificationHelper;
import app.util3.WakeLockManager;

/**
 * Rings the reminder saved as the last alarm (ACTION 0) in the foreground on alarm_channel; its
 * presenter, ALARM_SERVICE_PRES, plays the sound, fades it in, vibrates and ends it after the
 * longest ringing time. Any other ACTION ends the service, and with it the ringing.
 */
public final class AlarmService extends Service {

    public boolean ringing;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationHelper.createAlarmChannel(this);
        final boolean start = intent != null && intent.getIntExtra("ACTION", 1) == 0;
        if (start && ringing) return START_NOT_STICKY;
        if (start) {
            final BaseEntry entry = ReminderHelper.findEntityById(SettingsKeys.lastAlarmType.get(),
                    SettingsKeys.lastAlarmId.get());
            if (entry != null) {
                final SleepTimerPresenter presenter =
                        (SleepTimerPresenter) AppContext.presenters().get("ALARM_SERVICE_PRES", null);
                presenter.setPackInfo(entry);
                final AlarmSlot slot = presenter.state;
                startForeground(slot.id, NotificationHelper.buildReminderNotification(this, entry, true,
                        slot.id, slot.whenMillis));
                ringing = true;
                // Starts the sound, its fade-in, the vibration and the longest ringing time.
                presenter.onPause();
                return START_NOT_STICKY;
            }
        }
        if (!ringing) {
            // A service started for the foreground has to go there once, even to stop at once.
            startForeground(R.string.alarm, NotificationHelper.buildBaseNotification(this, "alarm_channel"));
        }
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        final SleepTimerPresenter presenter = AppContext.getSleepTimerPresenter();
        if (presenter != null) {
            AppContext.presenters().remove("ALARM_SERVICE_PRES", null);
            // Its longest-ringing timer and fade-in tick would otherwise reach a later alarm.
            TaskUtils.getCallbackManager().removeCallbacks(presenter.alarmTask);
            TaskUtils.getCallbackManager().removeCallbacks(presenter.tickTask);
            presenter.onDestroy();
        }
        WakeLockManager.releaseWakeLocks();
        super.onDestroy();
    }
}
