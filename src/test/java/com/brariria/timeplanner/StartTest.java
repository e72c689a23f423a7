/*
 * Checks what a start of the app does: launch counting and the backup reminder, theme and night
 * mode, the alarm sound, the crash report and the update flow. relaunch backs out, destroys the
 * activity and sets up a fresh MainActivity, which the count, backup and update tests use. After a
 * theme pick the activity is recreated, so tests fetch it again from the controller before reading
 * views. welcomed is overridden to return false, and the last test finds the welcome's hint on the
 * screen.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.activity.m_2;
import androidx.core.content.ContextCompat;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.platform.BillingClient;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.ui4.BillingPresenter;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.widgets.LabeledSeekBar;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import java.io.File;
import java.nio.file.Files;
import materialdialog.AppDialog;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import themepreference.PreferenceItemView;

/** What a start does: launch prompts, theme and night mode, sounds, crash report, update, welcome tutorial. */
public class StartTest extends AppTest {
  /**
   * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;

  /** Back out of the app and start it again, as from the launcher. */
  @Override
  protected boolean welcomed() {
    return false;
  }

  /**
   * The old activity is pressed back, then paused, stopped and destroyed before a new one is set
   * up. activity is reassigned because every later lookup goes through it.
   */
  private void relaunch() {
    activity.onBackPressed();
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    settle();
  }

  private static int color(int res) {
    return ContextCompat.getColor(context(), res);
  }

  /**
   * Depth-first search that checks a view before its children and returns the first view of the
   * type, or null when none is found.
   */
  private static View find(View view, Class<?> type) {
    if (type.isInstance(view)) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void aRelaunchCountsItAndRemindsOfADueBackupOncePostponeWaits() {
    // Today's start of day in UTC, in the millis the first-launch key holds; setting the first
    // launch ten days earlier is what the first relaunch reacts to.
    long today = DateCache.getToday().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
    SettingsKeys.firstLaunchLdMillis.set(today - 10 * DAY);
    relaunch();
    // The launch at setup counts as one and the relaunch as two.
    assertEquals(2, (int) AppSettings.countLaunchesPref.get());
    // The negative button postpones the reminder: today is stored as the day last reminded, and
    // the next relaunch must not show the dialog.
    press("REMIND_BACKUP_DLG", AppDialog.NEGATIVE);
    assertEquals(today, (long) SettingsKeys.lastBackupRemindedLdMillis.get());
    relaunch();
    assertNull(fragment("REMIND_BACKUP_DLG"));
  }

  /** Taps the colour button of that theme in the theme setting's dialog. */
  private static void pickColour(View themeSetting, int theme) {
    themeSetting.performClick();
    settle();
    ((themepreference.DialogPreference) themeSetting).dialog.getWindow().getDecorView().findViewById(theme).performClick();
    // Lets 200 ms pass so the pick is applied before the caller checks the stored theme.
    advance(200);
  }

  @Test
  public void aChosenThemeColoursTheToolbarAndIconsAfterTheRecreateAProThemeStaysLocked() {
    assertEquals(color(R.color.primary_cosmic), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
    activity.bottomBar.setSelectedItemId(R.id.misc_button);
    settle();
    click(R.id.general_field);
    View theme = find(fragment("PREF_GENERAL_F").requireView(), PreferenceItemView.class);
    pickColour(theme, 2); // olive, a pro theme: the unpaid user is offered the upgrade
    // The pro theme is not stored for an unpaid user; the theme stays cosmic.
    assertEquals("cosmic", AppSettings.themePref.get());
    pickColour(theme, 1);
    assertEquals("tan", AppSettings.themePref.get());
    // The accepted pick recreates the activity, so the new instance is taken from the controller
    // before its toolbar is read.
    activity = controller.get();
    assertEquals(color(R.color.primary_tan), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
    assertEquals(color(R.color.accent_tan_lt), TaskUtils.accentColor);
  }

  @Test
  public void aLightSystemStartsWithLightColours() {
    assertEquals(Configuration.UI_MODE_NIGHT_NO,
        context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    assertEquals(color(R.color.primary_tint_lt), TaskUtils.iconTint);
  }

  @Test
  public void darkAndLightChosenInTheSettingsRecolourTheAppAtOnce() {
    openMisc(R.id.general_field);
    pickColour(find(fragment("PREF_GENERAL_F").requireView(), PreferenceItemView.class), R.id.theme_dark_button);
    // The dark pick recolours the icon tint at once, before the activity is fetched again.
    assertEquals(color(R.color.primary_tint_dt), TaskUtils.iconTint);
    activity = controller.get(); // the night mode recreates the activity, its settings screen open again
    pickColour(find(fragment("PREF_GENERAL_F").requireView(), PreferenceItemView.class), R.id.theme_light_button);
    assertEquals(color(R.color.primary_tint_lt), TaskUtils.iconTint);
  }

  @Test
  public void theFirstAlarmSoundPlaysAndIsStored() {
    // Every media source reports a 1000 ms duration, so the player can prepare and play under
    // Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    newReminder();
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(1);
    settle();
    click(R.id.sound_field);
    pickRow(list(dialog("PICK_REM_SOUND_DLG")), 0); // "Alarm 1", the default
    assertTrue(m_2.x0().mediaPlayer.isPlaying());
    confirm("PICK_REM_SOUND_DLG");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    try (android.database.sqlite.SQLiteDatabase db = database();
        android.database.Cursor c = db.rawQuery("SELECT sound FROM simple_reminder", null)) {
      assertTrue(c.moveToFirst());
      // Row 0 of the sound list is stored as the first name of alarmSoundNames.
      assertEquals(DateCache.alarmSoundNames[0], c.getString(0));
    }
  }

  @Test
  public void anUncaughtExceptionWritesTheTraceAndOffersTheReportMail() throws Exception {
    // The exception on another thread reaches the uncaught-exception handler; join waits for that
    // thread to end before the trace file is read.
    Thread crashing = new Thread(() -> { throw new IllegalStateException("boom"); });
    crashing.start();
    crashing.join();
    String trace = new String(Files.readAllBytes(new File(context().getCacheDir(), "stack.trace").toPath()));
    assertTrue(trace.contains("boom"));
    // The handler starts a chooser wrapping a message/rfc822 mail whose text holds the trace.
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("message/rfc822", mail.getType());
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
  }

  @Test
  public void installCompletesAnUpdateDownloadedAfterTheSeventhLaunchsCheck() {
    FakeAppUpdateManager store = new FakeAppUpdateManager(context());
    // The fake store reports an update, and the BillingClient built on it replaces the one held by
    // the UPDATE_MNG service, so the relaunch's update check talks to the fake.
    store.setUpdateAvailable(322007);
    ((BillingPresenter) AppContext.services().get("UPDATE_MNG", null)).billing = new BillingClient(store);
    // Six counted launches plus the relaunch make the seventh launch.
    AppSettings.countLaunchesPref.set(6);
    relaunch();
    assertTrue(store.isConfirmationDialogVisible());
    // These calls play the user accepting the update and the download running to its end.
    store.userAcceptsUpdate();
    store.downloadStarts();
    store.downloadCompletes();
    settle();
    // Confirming the dialog shown after the download must bring up the install screen.
    press("CONFIRM_DLG", AppDialog.POSITIVE);
    assertTrue(store.isInstallSplashScreenVisible());
  }

  @Test
  public void theFirstStartWelcomesAndItsLastHintIsTheGetStartedButton() {
    // Lets 400 ms pass for the welcome card to show its OK button before looking it up.
    advance(400);
    View ok = activity.getWindow().getDecorView().findViewById(R.id.tutorial_ok_button);
    assertNotNull(ok);
    ok.performClick();
    advance(800);
    View getStarted = activity.findViewById(R.id.get_started_fab);
    // the last hint waits at the get-started button
    assertTrue(getStarted.isShown() && m_2.D0().isChecked());
    getStarted.performClick();
    advance(800);
    assertNotNull(fragment("TUTORIALS_DLG"));
    // Reaching the tutorials dialog through get started marks the initial tutorial done.
    assertTrue(AppSettings.tutInitialPref.get());
  }
}
