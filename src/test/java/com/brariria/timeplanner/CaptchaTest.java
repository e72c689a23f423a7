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
    app.settings.SettingsKeys.alarmCaptcha.set(1); // the form starts on fractions; math is picked below
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    click(R.id.fab_reminder);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Wake up");
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(2);
    click(R.id.captcha_field);
    pickRow(list(dialog("PICK_ITEM_VIEW")), 0);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The alarm fires as Android delivers it and the alarm service rings.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(AlarmManager.class));
    ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, next.getTriggerAtMs() - System.currentTimeMillis())));
    alarms.fireAlarm(next);
    settle();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    settle();
    Notification ringing = shadowOf(service.get()).getLastForegroundNotification();
    Intent fullScreen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
    ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, fullScreen).setup();
    screen.get().findViewById(R.id.alarm_close).performClick();
    settle();
    MathCaptcha captcha = (MathCaptcha) screen.get().captcha;
    captcha.answerField.setText(String.valueOf(captcha.captchaAnswer + 1));
    shadowOf(screen.get()).clickMenuItem(R.id.apply_button);
    settle();
    assertFalse(screen.get().isFinishing());
    assertTrue(service.get().ringing);
    captcha.answerField.setText(String.valueOf(captcha.captchaAnswer));
    shadowOf(screen.get()).clickMenuItem(R.id.apply_button);
    settle();
    assertTrue(screen.get().isFinishing());
    assertEquals(0, count("simple_reminder"));
  }
}
