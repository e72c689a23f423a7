/*
 * Tests running entries against Robolectric's paused main looper, where idleFor moves the clock
 * and runs whatever falls due. Robolectric only records the intents sent to a service and does not
 * deliver them, so startedService takes the next recorded intent off the queue and gives it to
 * LoggingService. On the first call it builds and creates the service, and later calls pass the
 * intent to that same controller. startedServices drains the queue in order, runningBubble builds
 * the shared started-"Run" fixture, and loggedMinutes reads the first logged row back in whole
 * minutes. The tests cover the notification's stop, the last bubble's stop, the midnight saver, a
 * countdown timer and the timer form's Apply and Back paths.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import app.presenter.ReminderHelper;
import app.settings.SettingsKeys;
import com.brariria.timeplanner.platform.receivers.LoggingSaverReceiver;
import com.brariria.timeplanner.platform.services.LoggingService;
import java.time.Duration;
import materialdialog.AppDialog;
import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** A running bubble's tick, the logging service's notification, the midnight saver and the countdown. */
public class TickTest extends AppTest {

  /**
   * Runs every main-looper task due within the duration and moves the clock forward by that much,
   * then settles.
   */
  private static void idleFor(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
    settle();
  }

  /** Runs the logging service intent the app sent last, as Android does. */
  private static ServiceController<LoggingService> startedService(ServiceController<LoggingService> service) {
    // getNextStartedService removes the intent from the queue, so each call handles a different
    // intent.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(LoggingService.class.getName(), intent.getComponent().getClassName());
    // Null means no service yet, so one is built and created. Otherwise the running instance takes
    // the new intent, as Android hands repeat start requests to a live service.
    service = service == null ? Robolectric.buildService(LoggingService.class, intent).create() : service.withIntent(intent);
    service.startCommand(0, 1);
    settle();
    return service;
  }

  /** Runs, in order, every intent the app sent the logging service, as Android gives them to the running service. */
  private static void startedServices(ServiceController<LoggingService> service) {
    while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) startedService(service);
  }

  /** A started bubble "Run" and the logging service it started. */
  private ServiceController<LoggingService> runningBubble(ViewGroup bubbles) {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_sch, "Run");
    // Tapping the first bubble starts it. The second of idling lets the tap's posted work run and
    // queue the service start.
    bubbles.getChildAt(0).performClick();
    idleFor(Duration.ofSeconds(1));
    return startedService(null);
  }

  /**
   * Integer division drops the seconds. About 7 minutes and 2 seconds is 422000 ms, and 422000 /
   * 60000 gives 7.
   */
  private static long loggedMinutes() {
    try (android.database.sqlite.SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT value FROM logged_activity", null)) {
      // The test fails here if nothing was logged.
      assertTrue(c.moveToFirst());
      return c.getLong(0) / 60000;
    }
  }

  @Test
  public void aRunningBubbleGrowsAndTheNotificationStopLogsItsTime() {
    ViewGroup bubbles = bubbles();
    ServiceController<LoggingService> service = runningBubble(bubbles);
    idleFor(Duration.ofMinutes(7));
    assertTrue(texts(bubbles).toString(), texts(bubbles).get(0).contains("6m"));
    Notification shown = shadowOf(service.get()).getLastForegroundNotification();
    // The shown notification's second action is taken as the stop. Its saved intent goes to the
    // running service as start id 2.
    service.withIntent(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
    idleFor(Duration.ofSeconds(1));
    assertEquals(1, count("logged_activity"));
    // 1 second, plus 7 minutes, plus 1 second is 422 seconds, which truncates to 7 minutes.
    assertEquals(7, loggedMinutes());
    // After logging, the service stops itself, since nothing else is running.
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void stoppingTheLastBubbleRemovesTheNotification() {
    ViewGroup bubbles = bubbles();
    ServiceController<LoggingService> service = runningBubble(bubbles);
    idleFor(Duration.ofMinutes(1));
    // A second tap on the running bubble stops it and queues a command for the service.
    bubbles.getChildAt(0).performClick();
    idleFor(Duration.ofSeconds(1));
    startedService(service);
    assertTrue(shadowOf(service.get()).isForegroundStopped());
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void theSaverIsSetWhenLoggingStartsAndAtMidnightLogsAndRestartsTheBubbleWhichTicksOn() {
    clockAt(12, 0); // the saver's midnight is tomorrow's, whenever the test runs
    ViewGroup bubbles = bubbles();
    ServiceController<LoggingService> service = runningBubble(bubbles);
    ShadowAlarmManager.ScheduledAlarm saver = alarm(LoggingSaverReceiver.class);
    assertNotNull(saver);
    // With the clock at 12:00, the alarm is set for the start of tomorrow, which is today's 00:00
    // plus one day.
    assertEquals(DateTime.now().withTimeAtStartOfDay().plusDays(1).getMillis(), saver.getTriggerAtMs());
    idleFor(Duration.ofMinutes(10));
    SettingsKeys.saverTimeStamp.set(DateTime.now().withTimeAtStartOfDay().minusDays(1).getMillis()); // the day before today
    // The alarm is fired directly instead of idling until midnight.
    shadowOf(context().getSystemService(AlarmManager.class)).fireAlarm(saver);
    idleFor(Duration.ofSeconds(1));
    assertEquals(1, count("logged_activity"));
    // The 10 idle minutes plus a second or two since the start truncate to 10.
    assertEquals(10, loggedMinutes());
    // After the saver logs, the bubble is running again, and a new saver alarm is set.
    assertTrue(ReminderHelper.getLoggingModel().taskList.itemList.get(0).isActive());
    assertNotNull(alarm(LoggingSaverReceiver.class));
    // The restarted bubble's text is kept so the next check can see it change as time passes.
    String restarted = texts(bubbles).get(0);
    startedServices(service); // the stop the saver's reset asked for while nothing ran comes after the restart
    idleFor(Duration.ofMinutes(2));
    assertNotEquals(restarted, texts(bubbles).get(0));
    // The queued stop must not end the service that the restart still needs.
    assertFalse(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void aFinishedCountdownLeavesNoNotificationAndItsCompleteLogsItsTime() {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: timers are for paid users
    newEntry(R.id.fab_cat, "Sport");
    openForm(R.id.fab_timer, "Tea");
    ((android.widget.Spinner) activity.findViewById(R.id.measure_spinner)).setSelection(1);
    settle();
    TextView minutes = activity.findViewById(R.id.minute_edit);
    minutes.requestFocus();
    minutes.setText("2");
    activity.findViewById(R.id.input_field).requestFocus(); // leaving the field keeps the 2 minutes
    // Starts the 2-minute countdown. The second of idling queues its start for the service.
    click(R.id.timer_bubble);
    idleFor(Duration.ofSeconds(1));
    ServiceController<LoggingService> service = startedService(null);
    // 125 seconds passes the 120-second countdown with 5 seconds to spare.
    idleFor(Duration.ofSeconds(125));
    // Delivers the commands the finished countdown sent, such as the one that removes its
    // notification.
    startedServices(service);
    assertTrue(ReminderHelper.getLoggingModel().taskList.itemList.get(0).isInactive());
    assertTrue(shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    assertEquals(0, count("logged_activity")); // the ended countdown keeps its time in its timer until Complete
    shadowOf(activity).clickMenuItem(R.id.complete_button);
    settle();
    // Complete logs the countdown's 120000 ms, which is 2 minutes.
    assertEquals(2, loggedMinutes());
    // Complete also removes the timer row.
    assertEquals(0, count("timer"));
    openMisc(R.id.def_values_field, R.id.def_timer_field); // a new timer as the last one: a 2-minute countdown
    // Sets both default-timer preferences, the measure and the time, to the first option in their
    // list dialogs.
    for (String key : new String[] {"timerMeasure", "timerTime"}) {
      themepreference.PreferenceItemView item = pref(fragment("PREF_DEF_TIMER_F").requireView(), key);
      item.performClick();
      android.widget.ListView list = ((themepreference.DialogPreference) item).dialog.listView;
      list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0)); // Last used
      settle();
    }
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    openForm(R.id.fab_timer, "Tea");
    // Position 1 is the measure picked for the first timer above, so the new form copies the last
    // timer.
    assertEquals(1, ((android.widget.Spinner) activity.findViewById(R.id.measure_spinner)).getSelectedItemPosition());
    assertEquals("2", ((TextView) activity.findViewById(R.id.minute_edit)).getText().toString());
  }

  @Test
  public void aTimersTypedNameIsKeptByItsApply() {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: timers are for paid users
    newEntry(R.id.fab_cat, "Sport");
    openForm(R.id.fab_timer, "Tea");
    // Apply is used with only the name typed by openForm.
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertNull(fragment("DISCARD_DLG")); // Apply leaves the form, no question
    assertNull(fragment("TIMER_INPUT_VIEW"));
    try (android.database.Cursor c = database().rawQuery("SELECT name FROM timer", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Tea", c.getString(0));
    }
    assertTrue(texts(bubbles()).get(0).startsWith("Tea")); // its bubble is named after it
  }

  @Test
  public void aNewTimerLeftByBackIsDroppedByDiscardAndKeptBySave() {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: timers are for paid users
    newEntry(R.id.fab_cat, "Sport");
    openForm(R.id.fab_timer, "Tea");
    activity.onBackPressed();
    settle();
    confirm("DISCARD_DLG"); // Discard
    assertNull(fragment("TIMER_INPUT_VIEW"));
    assertEquals(0, count("timer"));
    assertEquals(0, bubbles().getChildCount());
    // The control screen is opened again so a second new timer can be started.
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    openForm(R.id.fab_timer, "Tea");
    activity.onBackPressed();
    settle();
    press("DISCARD_DLG", AppDialog.NEUTRAL); // Save
    assertNull(fragment("TIMER_INPUT_VIEW"));
    assertNotNull(fragment("CONTROL_VIEW")); // the form alone is left: the screen under it stays
    // Save keeps the timer that was left, unlike Discard above.
    assertEquals(1, count("timer"));
  }
}
