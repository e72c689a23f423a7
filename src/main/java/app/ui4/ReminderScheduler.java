/*
 * Schedules the app's alarms and starts or stops its two foreground services. Broadcast
 * PendingIntents use fixed request codes, 25 for the logging saver and 7 for reminders, so a later
 * call with the same code and target reaches the same PendingIntent. Starts and stops both go
 * through startForegroundService with the command in an extra. The presenters held by AppContext
 * decide whether a start or stop is sent at all.
 */
package app.ui4;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brariria.timeplanner.platform.receivers.LoggingSaverReceiver;
import com.brariria.timeplanner.platform.receivers.ReminderReceiver;
import com.brariria.timeplanner.platform.services.AlarmService;
import com.brariria.timeplanner.platform.services.LoggingService;

import androidx.core.content.ContextCompat;
import app.presenter.StatusPresenter;
import app.assetpack.TaskUtils;
import app.schedule.BaseEntry;

import androidx.activity.m_2;

import app.core.AppContext;

import app.base.BaseDao;

import org.joda.time.LocalDate;

import app.util3.KeyboardUtils;

public final class ReminderScheduler extends BaseDao implements ReminderControl {
    public final Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void scheduleLoggingSaver() {
        // Request code 25 identifies the saver's PendingIntent, so each call addresses the same
        // one rather than adding another.
        Intent loggingIntent = new Intent("com.example.timeplanner.DISPATCH_SAVER", null, context, LoggingSaverReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context
                , 25, loggingIntent, TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        // The trigger is the first moment of the next day in the default time zone; for example, a
        // call at 15:30 targets the start of the following day.
        LocalDate date = LocalDate.now().plusDays(1);
        long millis = date.toDateTimeAtStartOfDay().getMillis();
        NotificationHelper.rescheduleAlarm(context, pendingIntent, millis);
    }

    @Override
    public void scheduleReminder(BaseEntry option, long triggerTime) {
        // The remainder by Integer.MAX_VALUE always fits a non-negative int. It travels only as
        // the ID_2 extra, while the PendingIntent itself always uses request code 7.
        int mockReqId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("ID", option.id);
        intent.putExtra("ID_2", mockReqId);
        intent.putExtra("TYPE", option.getMaxIndex());
        intent.putExtra("WHEN", triggerTime);
        // Android matches PendingIntents by request code and intent target, not by extras, so with
        // the fixed code 7 only one reminder PendingIntent exists at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context
                , 7, intent, TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmManager = KeyboardUtils.getAlarmManager(context);

        // Nothing is scheduled when no AlarmManager is available or canScheduleExact refuses.
        // Otherwise the old alarm is cancelled first, then an alarm-clock alarm is set at
        // triggerTime, with the same intent also used as its show intent.
        if (alarmManager != null && NotificationHelper.canScheduleExact(alarmManager)) {
            alarmManager.cancel(pendingIntent);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent), pendingIntent);
        }
    }

    @Override
    public void cancelReminder() {
        // An intent without extras still matches the one built in scheduleReminder, because extras
        // take no part in PendingIntent matching, so this cancels the single pending reminder.
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context
                , 7, intent, TaskUtils.combineFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmManager = KeyboardUtils.getAlarmManager(context);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void startAlarmService() {
        // A start is sent only while AppContext has no alarm presenter; ACTION is 0 here and 1 in
        // stopAlarmService.
        if (AppContext.getAlarmPresenter() == null) {
            m_2.o0().get("ALARM_SERVICE_PRES", null);

            ContextCompat.startForegroundService(context
                    , new Intent(context, AlarmService.class)
                            .putExtra("ACTION", 0));
        }
    }

    @Override
    public void startLoggingService() {
        StatusPresenter sPresenter = AppContext.getStatusPresenter();
        // Sent only when no status presenter exists or it reports not started, so repeated calls
        // do not start the service again while it runs.
        if (sPresenter == null || !sPresenter.started) {
            ContextCompat.startForegroundService(context
                    , new Intent(context, LoggingService.class)
                            .putExtra("FLAG", 117));
        }
    }

    @Override
    public void stopAlarmService() {
        // Sent without checking any presenter, unlike the logging stop.
        ContextCompat.startForegroundService(context
                , new Intent(context, AlarmService.class)
                        .putExtra("ACTION", 1));
    }

    @Override
    public boolean stopLoggingService() {
        StatusPresenter sPresenter = AppContext.getStatusPresenter();
        boolean started;
        if (sPresenter != null && sPresenter.started) {
            ContextCompat.startForegroundService(context
                    , new Intent(context, LoggingService.class)
                            .putExtra("ACTION", 1));
            started = true;
        } else {
            started = false;
        }
        return started;
    }
}
