package com.brariria.timeplanner.platform.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.m_2;

import app.core.AppContext;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;
import app.schedule.BaseEntry;
import app.settings.SettingsKeys;
import app.util3.KeyboardUtils;

/**
 * Buttons of the reminder notifications (NotificationHelper.createActionIntent): ACTION 2 starts,
 * stops or adds to the logging of what the reminder is about, 3 postpones, 5 closes.
 */
public final class ReminderActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final int action = intent.getIntExtra("ACTION", -1);
        final int id = intent.getIntExtra("ID_2", 0);
        // The ringing alarm's buttons go to its presenter, which holds the captcha lock and the
        // alarm service.
        final SleepTimerPresenter alarm = AppContext.getSleepTimerPresenter();
        if (alarm != null && alarm.state.id == id) {
            alarm.handleAction(action);
            return;
        }
        final NotificationManager manager = KeyboardUtils.getNotificationManager(context);
        if (manager != null) manager.cancel(id);
        final BaseEntry entry = ReminderHelper.findEntityById(intent.getIntExtra("TYPE", -1), intent.getLongExtra("ID", -1L));
        if (entry == null) return;
        final long when = intent.getLongExtra("WHEN", 0L);
        switch (action) {
            case 2:
                ReminderHelper.refreshNotificationFor(entry);
                break;
            case 3: {
                final int snoozeDur = ((Number) SettingsKeys.snoozeDur.getValue()).intValue();
                if (snoozeDur != -1) {
                    m_2.v0().insertActivity(entry.getMaxIndex(), snoozeDur, entry.id, when);
                } else if (alarm == null) {
                    // The duration is asked on the alarm screen, through an alarm presenter that
                    // does not ring.
                    SettingsKeys.lastAlarmType.set(entry.getMaxIndex());
                    SettingsKeys.lastAlarmId.set(entry.id);
                    SettingsKeys.lastRemWhenMillis.set(when);
                    SettingsKeys.lastAlarmNotifId.set(id);
                    final SleepTimerPresenter asking =
                            (SleepTimerPresenter) AppContext.presenters().get("ALARM_SERVICE_PRES", null);
                    asking.setPackInfo(entry);
                    asking.startDelayedAction();
                }
                break;
            }
        }
    }
}
