/*
 * Contract for scheduling and cancelling reminder and logging-saver alarms, and for starting and
 * stopping the alarm and logging services.
 */
package app.ui4;

import app.schedule.BaseEntry;

import app.mvp.BaseView;

public interface ReminderControl extends BaseView {
    void scheduleLoggingSaver();

    void scheduleReminder(BaseEntry item, long nextDate);

    void cancelReminder();

    void startAlarmService();

    void startLoggingService();

    void stopAlarmService();

    boolean stopLoggingService();

}
