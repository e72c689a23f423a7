package com.brariria.timeplanner.platform.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.m_2;

import java.util.ArrayList;

import app.core.AppContext;
import app.presenter.ReminderHelper;
import app.schedule.BaseEntry;
import app.schedule.RemMetaEntry;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui4.NotificationHelper;
import app.util3.KeyboardUtils;
import app.util3.WakeLockManager;

/**
 * Fires the reminder that ReminderScheduler set (extras ID, TYPE, ID_2, WHEN) together with the
 * reminders stored as due at the same time, then has the next reminder scheduled.
 */
public final class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        WakeLockManager.acquire(context, "com.example.timeplanner:rem.lock");
        final int id = intent.getIntExtra("ID_2", 0);
        final long when = intent.getLongExtra("WHEN", System.currentTimeMillis());

        final ArrayList<BaseEntry> due = new ArrayList<>();
        final BaseEntry first = ReminderHelper.findEntityById(intent.getIntExtra("TYPE", -1), intent.getLongExtra("ID", -1L));
        if (first != null) due.add(first);
        for (final String key : AppSettings.nextSameTimeRemsPref.get()) {
            final RemMetaEntry meta = RemMetaEntry.RemMetaParser.parse(key);
            final BaseEntry entry = ReminderHelper.findEntityById(meta.type, meta.id);
            if (entry != null && !due.contains(entry)) due.add(entry);
        }

        boolean ringing = false;
        final NotificationManager manager = KeyboardUtils.getNotificationManager(context);
        NotificationHelper.ensureNotificationChannel(context);
        for (int i = 0; i < due.size(); i++) {
            final BaseEntry entry = due.get(i);
            // Each notification takes six request codes (see buildReminderNotification).
            final int notifId = id + 6 * i;
            // Strength 1 and 2 ring as an alarm, one at a time; the others are notifications.
            if (entry.type != 0 && !ringing && AppContext.getSleepTimerPresenter() == null) {
                SettingsKeys.lastAlarmType.set(entry.getMaxIndex());
                SettingsKeys.lastAlarmId.set(entry.id);
                SettingsKeys.lastRemWhenMillis.set(when);
                SettingsKeys.lastAlarmNotifId.set(notifId);
                m_2.s0().startAlarmService();
                ringing = true;
            } else if (manager != null) {
                manager.notify(notifId, NotificationHelper.buildReminderNotification(context, entry, false, notifId, when));
                // A shown notification has rung: one set to delete after ringing goes now (an alarm's screen
                // deletes its own when it finishes).
                if (entry.isOneTime()) ReminderHelper.deleteEntity(entry.id);
            }
        }
        ReminderHelper.scheduleRefresh();
        // A ringing alarm keeps the lock until its service ends.
        if (!ringing) WakeLockManager.releaseWakeLocks();
    }
}
