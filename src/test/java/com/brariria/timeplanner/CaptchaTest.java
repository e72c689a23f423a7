/*
 * Drives two reminder flows through the app's screens, then fires the scheduled alarm by hand
 * after moving the clock up to its trigger time. The first builds a strength-2 reminder with the
 * math captcha, builds the alarm service from the intent the fired alarm started, opens the alarm
 * screen from the ringing notification's full-screen intent, and checks that a wrong answer keeps
 * it ringing while the right one finishes the screen and removes the stored reminder. The second
 * makes a category and a countdown in it, starts the countdown from the log tab, and checks that
 * the category reminder's alarm falls at the countdown's end and posts a notification naming the
 * category. Both tests grant the notification permission and allow exact alarms before anything is
 * scheduled.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.ui.MathCaptcha;
import com.brariria.timeplanner.platform.services.AlarmService;
import com.brariria.timeplanner.view.activities.AlarmActivity;
import com.brariria.timeplanner.widgets.LabeledSeekBar;
import java.time.Duration;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** An alarm reminder of strength 2 asks for the captcha picked in its form before it stops ringing. */
public class CaptchaTest extends AppTest {

  @Test
  public void anAlarmWithTheMathCaptchaRingsUntilItsProblemIsSolved() {
    // Starting from a stored value other than math makes the later cast to MathCaptcha hold only
    // if the pick made in the form took effect.
    app.settings.SettingsKeys.alarmCaptcha.set(1); // the form starts on fractions; math is picked below
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    click(R.id.fab_reminder);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Wake up");
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(2);
    // Row 0 of the pick dialog has to be the math captcha, or the cast to MathCaptcha further down
    // throws.
    click(R.id.captcha_field);
    pickRow(list(dialog("PICK_ITEM_VIEW")), 0);
    // The typed name must survive the captcha dialog; the notification title checked below relies
    // on it.
    assertEquals("Wake up", ((TextView) activity.findViewById(R.id.input_field)).getText().toString());
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The alarm fires as Android delivers it and the alarm service rings.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(AlarmManager.class));
    ShadowAlarmManager.ScheduledAlarm next = reminderAlarm();
    // Clamped at zero so that an alarm already due never moves the clock back: a trigger 5000 ms
    // ahead passes 5000 ms, one 200 ms behind passes 0.
    passTime(Math.max(0, next.getTriggerAtMs() - DateTimeUtils.currentTimeMillis()));
    alarms.fireAlarm(next);
    settle();
    // Robolectric records the service start without running it, so the service is built and
    // started by hand from the recorded intent.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    settle();
    assertTrue(service.get().ringing);
    Notification ringing = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals("Wake up", ringing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The ringing notification is expected to carry exactly three actions.
    assertEquals(3, ringing.actions.length);
    Intent fullScreen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
    ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, fullScreen).setup();
    // Close does not finish the screen on its own; it brings up the captcha, whose expected answer
    // is read next.
    screen.get().findViewById(R.id.alarm_close).performClick();
    settle();
    MathCaptcha captcha = (MathCaptcha) screen.get().captcha;
    // One more than the expected answer is always wrong, so the screen must stay open and the
    // service keep ringing.
    captcha.answerField.setText(String.valueOf(captcha.captchaAnswer + 1));
    shadowOf(screen.get()).clickMenuItem(R.id.apply_button);
    settle();
    assertFalse(screen.get().isFinishing());
    assertTrue(service.get().ringing);
    captcha.answerField.setText(String.valueOf(captcha.captchaAnswer));
    shadowOf(screen.get()).clickMenuItem(R.id.apply_button);
    settle();
    assertTrue(screen.get().isFinishing());
    // A solved captcha ends the reminder, and its simple_reminder row is gone.
    assertEquals(0, count("simple_reminder"));
  }

  @Test
  public void aCountdownWithItsCategoryReminderOnNotifiesWhenItEnds() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: timers are for paid users
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Sport");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Leaves the saved category before the timer form is opened.
    activity.onBackPressed();
    settle();
    click(R.id.fab_timer);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Tea");
    ((android.widget.Spinner) activity.findViewById(R.id.measure_spinner)).setSelection(1);
    // Settling after the spinner change lets the form react before the reminder switch is read.
    settle();
    // The category reminder switch is expected on without being tapped.
    assertTrue(((android.widget.CompoundButton) activity.findViewById(R.id.frag_rem_of_cat_switch)).isChecked());
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.bottomBar.setSelectedItemId(R.id.log_button);
    settle();
    ((android.view.ViewGroup) activity.findViewById(R.id.logging_view)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    settle();
    // As with the alarm service, the logging service is only recorded as started, so it is built
    // and run by hand.
    Intent logging = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    Robolectric.buildService(com.brariria.timeplanner.platform.services.LoggingService.class, logging).create().startCommand(0, 1);
    settle();
    // The category reminder's alarm is set for the countdown's end and fires then.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(AlarmManager.class));
    ShadowAlarmManager.ScheduledAlarm next = reminderAlarm();
    long wait = next.getTriggerAtMs() - DateTimeUtils.currentTimeMillis();
    // The alarm must be at most 300 000 ms away and more than 290 000 ms, allowing for the second
    // idled above and the settles: after that one second the wait is about 299 000 ms.
    assertTrue(String.valueOf(wait), wait > 290_000 && wait <= 300_000);
    passTime(wait);
    alarms.fireAlarm(next);
    settle();
    android.app.NotificationManager manager = context().getSystemService(android.app.NotificationManager.class);
    // Any posted notification whose text is the category's name passes.
    assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(n -> "Sport".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    // Stored by column: a notification (strength 0) at the countdown's end (type 0), vibrating as the default.
    try (android.database.sqlite.SQLiteDatabase db = database();
        android.database.Cursor c = db.rawQuery("SELECT strength, type, vibrate FROM category_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(0, c.getInt(0));
      assertEquals(0, c.getInt(1));
      // The expected vibrate value follows the current setting rather than a fixed 1 or 0.
      assertEquals(app.settings.SettingsKeys.remVibrate.get() ? 1 : 0, c.getInt(2));
    }
  }

}
