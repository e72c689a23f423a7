/*
 * Computes the next reminder for its scheduler in runInBackground, ignoring the parameter, and
 * hands the result to scheduleAlarm in onSuccess.
 */
package app.export;

import task.GenericTask;

public final class ReminderLoader extends GenericTask {

  public final ReminderScheduler2 reminders;

  public ReminderLoader(ReminderScheduler2 scheduler) {
    super(null);
    reminders = scheduler;
  }

  @Override
  public final void onSuccess(Object result) {
    ReminderScheduler2.scheduleAlarm(reminders, (ReminderScheduler2.ReminderResult) result);
  }

  @Override
  public final Object runInBackground(Object param) {
    return ReminderScheduler2.computeNextReminder(reminders);
  }
}
