/*
 * Each test makes a reminder through the app's forms with AppTest's helpers, moves the Joda clock,
 * fires the scheduled alarm through Robolectric's shadow alarm manager and checks what followed:
 * the notification and its actions, the rows left in the database or the next trigger time. Alarms
 * are picked out by the receiver in their intent, so other alarms the app sets do not interfere.
 * Paid kinds are opened by marking the purchase first, and notification and exact-alarm permission
 * are granted before a reminder is saved.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;
import com.brariria.timeplanner.platform.services.AlarmService;
import com.brariria.timeplanner.view.activities.AlarmActivity;
import com.brariria.timeplanner.widgets.LabeledSeekBar;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminders as Android delivers them: postpone, delete after ringing, an activity's reminder. */
public class AlarmTest extends AppTest {

  /**
   * Opens the form through AppTest.newReminder, which also grants the permissions, then fills and
   * saves it; unlike apply() it does not go back afterwards.
   */
  private void newReminder(String name, int strength) {
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(strength);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
  }

  /** Waits for the next alarm and fires it as Android does. */
  private static void fireAlarm() {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(AlarmManager.class));
    ShadowAlarmManager.ScheduledAlarm next = reminderAlarm();
    // Moves both Joda's and the looper's clocks to the trigger time; max(0, …) keeps an alarm that
    // is already due from turning time back.
    passTime(Math.max(0, next.getTriggerAtMs() - DateTimeUtils.currentTimeMillis()));
    alarms.fireAlarm(next);
    settle();
  }

  @Test
  public void aSimpleRemindersNotificationOffersPostponeWhichSetsItAgain() throws android.app.PendingIntent.CanceledException {
    // The reminder stays after ringing, so it can be postponed, by the 5 minutes the wait below is
    // checked against.
    app.settings.SettingsKeys.delAfterRinging.set(false);
    app.settings.SettingsKeys.snoozeDur.set(5);
    newReminder("Call mom", 0);
    fireAlarm();
    android.app.NotificationManager manager = context().getSystemService(android.app.NotificationManager.class);
    Notification shown = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Call mom", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // Two actions, the second of which postpones: sending its intent dismisses the notification
    // and stores one snoozed reminder.
    assertEquals(2, shown.actions.length);
    shown.actions[1].actionIntent.send();
    settle();
    assertEquals(0, shadowOf(manager).getAllNotifications().size());
    assertEquals(1, app.settings.SettingsKeys.snoozedRemsMillis.get().size());
    long wait = reminderAlarm().getTriggerAtMs() - DateTimeUtils.currentTimeMillis();
    // Joda's clock keeps running from its offset, so the wait is five minutes less the real time
    // spent since postponing; hence a range rather than exactly 300 000 ms.
    assertTrue(String.valueOf(wait), wait > 240_000 && wait <= 300_000);
  }

  /** The reminders' alarm, found by its intent, fired as Android does when its time comes. */
  private static void fireReminder() {
    ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
    // Unlike fireAlarm no time passes: the alarm is fired before its trigger, which must still lie
    // ahead.
    assertTrue(alarm.getTriggerAtMs() > DateTimeUtils.currentTimeMillis());
    shadowOf(context().getSystemService(AlarmManager.class)).fireAlarm(alarm);
    settle();
  }

  /** A one-time reminder in 0 h 5 min (a countdown, whatever the hour), its delete switch flipped or not. */
  private void countdown(String name, int strength, boolean flipDelete) {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: countdowns are for paid users
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(strength);
    ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).setSelection(2);
    // Lets the form switch to the countdown kind's fields before the hour and minute are typed.
    settle();
    ((TextView) activity.findViewById(R.id.hour_edit)).setText("0");
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("5");
    // A click turns the delete-after-ringing switch from its starting state.
    if (flipDelete) activity.findViewById(R.id.delete_switch).performClick();
    // Saves the reminder and goes back from its form.
    apply();
  }

  @Test
  public void deleteAfterRingingOnDeletesARungNotificationAndOffKeepsARungAlarm() {
    countdown("Call mom", 0, false); // the switch starts on, as the setting's default
    fireReminder();
    android.app.NotificationManager manager = context().getSystemService(android.app.NotificationManager.class);
    assertEquals("Call mom", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // With strength 0 the firing ends in a plain notification, and with deletion on the rung
    // reminder's row is already gone.
    assertEquals(0, count("simple_reminder"));
    countdown("Nap over", 1, true); // switched off
    fireReminder();
    // With strength 1 the firing starts AlarmService instead; Robolectric only records a started
    // service, so the test builds it from that intent and runs its start command.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    settle();
    Notification ringing = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("Nap over", ringing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The ringing notification's third action opens AlarmActivity, started here from its pending
    // intent's saved intent.
    ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(ringing.actions[2].actionIntent).getSavedIntent()).setup();
    screen.get().findViewById(R.id.alarm_close).performClick();
    settle();
    assertTrue(screen.get().isFinishing());
    // With deletion off, closing the alarm screen leaves the reminder's row.
    assertEquals(1, count("simple_reminder"));
  }

  @Test
  public void anActivityReminderMadeInAScheduledActivitysFormFiresWithItsName() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    clockAt(12, 0); // the activity's day is today, whenever the test runs
    // 14:00 today, since the clock stands at 12:00.
    org.joda.time.LocalDateTime at = org.joda.time.LocalDateTime.now().plusHours(2);
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Run");
    click(R.id.date_field);
    android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) fragment("PICK_DATE_VIEW")).getDialog();
    ((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(at.getYear(), at.getMonthOfYear() - 1, at.getDayOfMonth());
    ((materialdialog.AppDialog) picker).getActionButton(materialdialog.AppDialog.POSITIVE).performClick();
    settle();
    time(R.id.start_time_range_field, at.getHourOfDay(), at.getMinuteOfHour());
    time(R.id.end_time_range_field, at.plusMinutes(30).getHourOfDay(), at.plusMinutes(30).getMinuteOfHour());
    click(R.id.add_rem_field); // an activity reminder: a notification 5 min before its start, as its form starts
    // apply() saves the reminder's own form and goes back to the activity's form, which the menu
    // click below then saves.
    apply();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(1, count("activity_reminder"));
    fireReminder();
    android.app.NotificationManager manager = context().getSystemService(android.app.NotificationManager.class);
    Notification shown = shadowOf(manager).getAllNotifications().get(0);
    // The activity's name is the notification's text, whereas a simple reminder's name is its
    // title.
    assertEquals("Run", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void anActivityReminderAnHourAfterAnActivityAt23RingsAtMidnightOfTheNextDay() {
    allowReminders();
    clockAt(12, 0); // the activity's day is today, whenever the test runs
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Run");
    // One hour after a 23:00 start is 00:00 of the next day, the start of tomorrow asserted below.
    time(R.id.start_time_range_field, 23, 0);
    time(R.id.end_time_range_field, 23, 30);
    click(R.id.add_rem_field);
    ((android.widget.Spinner) activity.findViewById(R.id.rem_act_tense_spinner)).setSelection(1); // after
    settle();
    ((TextView) activity.findViewById(R.id.hour_edit)).setText("1");
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("0");
    apply();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
    assertNotNull("no reminder alarm set", alarm);
    assertEquals(org.joda.time.LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis(), alarm.getTriggerAtMs());
  }

  @Test
  public void anActivityReminderSetToAnIntervalKeepsItsKindAndInterval() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    clockAt(12, 0); // the activity's day is today, whenever the test runs
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: repeating reminders are paid
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Run");
    time(R.id.start_time_range_field, 14, 0);
    time(R.id.end_time_range_field, 16, 0);
    click(R.id.add_rem_field);
    ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).setSelection(2); // at an interval
    settle();
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("30");
    // The reminder form has a time field with the activity form's id, so it is looked up inside
    // that fragment's view; moving its end to 15:00 must not reset the typed interval.
    time(fragment("REM_ACT_INPUT_VIEW").requireView().findViewById(R.id.end_time_range_field), 15, 0); // the typed 30 stays
    apply();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    try (android.database.Cursor c = database().rawQuery("SELECT type, time_shift_or_interval_or_times FROM activity_reminder", null)) {
      assertTrue(c.moveToFirst());
      // Type 2 matches the kind picked at spinner position 2, and the shared column holds the 30
      // minutes.
      assertEquals(2, c.getInt(0));
      assertEquals(30, c.getInt(1));
    }
    // The first ring comes at the activity's 14:00 start.
    assertEquals(org.joda.time.LocalDate.now().toDateTime(new org.joda.time.LocalTime(14, 0)).getMillis(), reminderAlarm().getTriggerAtMs());
  }

  @Test
  public void aRangeReminderTypedToRepeatEvery0MinutesRepeatsEachMinute() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    clockAt(12, 0);
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: repeating reminders are paid
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Stretch");
    ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).setSelection(3); // in a range, at an interval
    settle();
    time(R.id.start_time_range_field, 12, 30);
    time(R.id.end_time_range_field, 13, 30);
    ((TextView) activity.findViewById(R.id.hour_edit)).setText("0");
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("0");
    apply();
    try (android.database.Cursor c = database().rawQuery("SELECT params FROM simple_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(1, c.getInt(0)); // the interval: 1 minute, not 0
    }
    long first = reminderAlarm().getTriggerAtMs();
    // The range rings first at its 12:30 start.
    assertEquals(org.joda.time.LocalDate.now().toDateTime(new org.joda.time.LocalTime(12, 30)).getMillis(), first);
    // fireAlarm moves the clock to 12:30 before firing, so the next alarm is the stored one-minute
    // interval later: first + 60 000 ms.
    fireAlarm();
    assertEquals(first + 60_000, reminderAlarm().getTriggerAtMs());
  }
}
