package app.export;

import app.presenter.ReminderHelper;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.schedule.Record;
import app.settings.AppSettings;
import app.task.ValueTask;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

/**
 * Finds the next reminder in doInBackground and hands that result to onPostExecute, which decides whether an
 * alarm is scheduled.
 */
public final class TimerSyncTask extends ValueTask {

    public final BooleanRef holder;
    public final ReminderScheduler2 source;

    public TimerSyncTask(ReminderScheduler2 source, BooleanRef holder) {
        super(null);

        this.source = source;
        this.holder = holder;
    }

    @Override
    public final Object doInBackground(Object param) {
        ReminderScheduler2.ReminderResult result = new ReminderScheduler2.ReminderResult();

        source.findNearestTask(result, ReminderHelper.getLoggingModel().taskList.itemList, LocalMillis.of(LocalDateTime.now()));

        // With no pending task found, the fallback from computeNextReminder is used and holder
        // records false, so onPostExecute schedules it without further checks.
        if (result.nextItem == null) {
            holder.element = false;
            result = ReminderScheduler2.computeNextReminder(source);
        } else {
            holder.element = true;
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object param3) {
        ReminderScheduler2.ReminderResult result = (ReminderScheduler2.ReminderResult) param3;

        if (!holder.element) {
            ReminderScheduler2.scheduleAlarm(source, result);
        } else if (result != null) {
            Record item = result.nextItem;
            boolean eq = item != null && item.getMaxIndex() == AppSettings.nextRemTypePref.getValue().intValue();

            // Reschedule only when the item matches the stored type or comes before the stored time
            if (eq || result.nextTime < AppSettings.nextRemMillisPref.getValue()) {
                long nt = result.nextTime;

                // The two extreme long values are never scheduled, even when the earlier test
                // passes.
                if (nt != Long.MAX_VALUE && nt != Long.MIN_VALUE) {
                    ReminderScheduler2.scheduleAlarm(source, result);
                }
            }
        }
    }
}
