/*
 * Drives the app under Robolectric with what arrives from outside: shared text, a custom-scheme
 * link, a cold start with an intent, the rate dialog's store page, and a fake calendar provider
 * whose rows the import turns into stored reminders and schedules. Each test acts through
 * AppTest's helpers and its controller and activity fields, then checks the dialog fragments it
 * looks up by name, the intents the app started, or database rows. Calendars answers any query by
 * path prefix, and RepeatingCalendars replaces only its events, so both import tests share the
 * same dialog steps. The last test ties a settings reset to the weekly days of a new schedule.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ListView;
import app.assetpack.TaskUtils;
import app.settings.AppSettings;
import com.brariria.timeplanner.view.activities.MainActivity;
import java.util.List;
import java.util.stream.Collectors;
import materialdialog.AppDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What other apps and the system hand the app: shared text, links, store pages, calendars. */
public class IntentsTest extends AppTest {

  @Test
  public void eachAddAsChoiceOpensItsFormWithTheSharedText() {
    newCategory("Home");
    // Indexed by the menu row picked; the loop never picks row 2, so its null only keeps rows 0, 1
    // and 3 aligned with their form names.
    String[] forms = {"TASK_INPUT_VIEW", "ACT_SCH_INPUT_VIEW", null, "ACT_LOG_INPUT_VIEW"};
    for (int row : new int[] {0, 1, 3}) {
      // A new ACTION_SEND on each pass, so each menu row is picked from the menu dialog its own
      // intent opened.
      controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Buy milk")
          .putExtra(Intent.EXTRA_SUBJECT, "Shopping"));
      settle();
      pickRow(list(dialog("MENU_DLG")), row);
      // The text comes as markup, whose paragraph ends in blank lines.
      List<String> shown = texts(fragment(forms[row]).requireView()).stream().map(String::trim).collect(Collectors.toList());
      // The form name and the trimmed texts go into the failure message, so a miss shows which
      // form lacked the subject or the text.
      assertTrue(forms[row] + shown, shown.contains("Shopping") && shown.contains("Buy milk"));
    }
  }

  @Test
  public void aDiscountLinkOpensTheDiscountOfferAndTheAppStaysUnpaid() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("timeplanner://discounts?value=30"));
    PackageManager pm = context().getPackageManager();
    // The discounts link must resolve to an activity the manifest declares for it, while the
    // purchase link on the same scheme must resolve to none.
    assertFalse(pm.queryIntentActivities(link, 0).isEmpty());
    assertTrue(pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("timeplanner://purchase")), 0).isEmpty());
    controller.newIntent(link);
    // The 30 from the link's query string arrives as the dialog's DISCOUNT argument.
    assertEquals(30, fragment("DISCOUNT_DLG").requireArguments().getInt("DISCOUNT"));
    // Opening the offer does not count as a purchase.
    assertTrue(TaskUtils.isUnpaid());
  }

  @Test
  public void sharedTextAndADiscountLinkOpenTheirDialogsOnAColdStart() {
    // Each call closes the running activity and builds a new one, so these dialogs must come from
    // the launch intent rather than from newIntent.
    startClosedAppWith(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Buy milk"));
    assertEquals("Buy milk", fragment("MENU_DLG").requireArguments().getString("NAME"));
    startClosedAppWith(new Intent(Intent.ACTION_VIEW, Uri.parse("timeplanner://discounts?value=30")));
    assertEquals(30, fragment("DISCOUNT_DLG").requireArguments().getInt("DISCOUNT"));
  }

  /** The app, closed, started by the intent as Android starts it. */
  private void startClosedAppWith(Intent intent) {
    // Closing first destroys the activity built before, so two instances never run side by side;
    // the fields are then reassigned so the test's later steps reach the new one.
    controller.close();
    // setup() runs create, start and resume with the intent as the activity's launch intent, as a
    // cold start does.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
  }

  @Test
  public void rateOpensThisAppsStorePage() {
    openMisc(R.id.rate_field);
    press("RATE_DLG", AppDialog.POSITIVE);
    // After the positive button, the next activity the app asked to start must carry the
    // store-page address built from this package's name.
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("https://play.google.com/store/apps/details?id=" + context().getPackageName(), page.getDataString());
  }

  /** One calendar, "Work", with a timed event that has a reminder 15 minutes before. */
  public static class Calendars extends ContentProvider {
    /**
     * Returning true marks the provider as loaded, so queries reach it.
     */
    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The cursor takes the app's projection as its columns, and MatrixCursor rejects a row whose
      // length differs from the column count, so each row below must match that projection.
      MatrixCursor rows = new MatrixCursor(projection);
      String path = uri.getPath();
      // A day ahead is 86,400,000 ms; the event's end adds 1,800,000 ms, thirty minutes.
      long start = System.currentTimeMillis() + 86_400_000L;
      // Only the path prefix picks the rows; selection, arguments and order are ignored, so every
      // query on a path gets the same single row, and the reminder row's 7 matches the 7 in the
      // event row.
      if (path.startsWith("/calendars")) rows.addRow(new Object[] {"1", "Work", "-13421569"});
      else if (path.startsWith("/events")) rows.addRow(new Object[] {"1", null, "Standup", String.valueOf(start),
          String.valueOf(start + 1_800_000L), "0", "7", null, null, null, null, null, null, "1", "UTC"});
      else if (path.startsWith("/reminders")) rows.addRow(new Object[] {"7", "15"});
      // Any other path gets an empty cursor with the requested columns.
      return rows;
    }

    /**
     * Every write does nothing and reports null or zero rows changed.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void anImportedEventKeepsItsOwnReminder() {
    // Registered under the calendar authority, so the app's CalendarContract queries reach this
    // fake.
    Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
    // Granted up front, so the import opens its calendar list without a permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.data_field, R.id.import_calendar);
    ListView calendars = list(dialog("IMPORT_CALENDAR_DLG"));
    // Selects row 0, the provider's only calendar, as a tap would.
    calendars.performItemClick(calendars.getChildAt(0), 0, calendars.getItemIdAtPosition(0));
    press("IMPORT_CALENDAR_DLG", AppDialog.POSITIVE);
    try (SQLiteDatabase db = database();
         Cursor c = db.rawQuery("SELECT pid, time_shift_or_interval_or_times FROM activity_reminder", null)) {
      assertTrue(c.moveToFirst());
      // The first stored reminder has pid 1 and keeps the provider's 15.
      assertEquals(1, c.getInt(0));
      assertEquals(15, c.getInt(1));
    }
  }

  /** The same calendar with "Yoga", tomorrow at 09:00 UTC for an hour and a half, three days running. */
  private static final class RepeatingCalendars extends Calendars {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Calendars and reminders still come from Calendars; only events change, and the reminder
      // row's 7 no longer matches this event's 8.
      if (!uri.getPath().startsWith("/events")) return super.query(uri, projection, selection, args, order);
      MatrixCursor rows = new MatrixCursor(projection);
      // Whole days since the epoch, plus one, times a day gives the next UTC midnight; nine hours
      // more gives 09:00. Example: now 129,600,000 gives 1 day, so 2 × 86,400,000 + 32,400,000 =
      // 205,200,000.
      long start = (System.currentTimeMillis() / 86_400_000L + 1) * 86_400_000L + 9 * 3_600_000L;
      // The end is left empty; the event gives instead an RRULE of three daily occurrences and an
      // RFC 5545 duration of an hour and a half.
      rows.addRow(new Object[] {"1", null, "Yoga", String.valueOf(start), null, "0", "8", "FREQ=DAILY;COUNT=3", null,
          "PT1H30M", null, null, null, "1", "UTC"});
      return rows;
    }
  }

  @Test
  public void anImportedRepeatingEventKeepsItsHourAndAHalfAndItsThreeDays() {
    Robolectric.buildContentProvider(RepeatingCalendars.class).create(CalendarContract.AUTHORITY);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.data_field, R.id.import_calendar);
    ListView calendars = list(dialog("IMPORT_CALENDAR_DLG"));
    calendars.performItemClick(calendars.getChildAt(0), 0, calendars.getItemIdAtPosition(0));
    press("IMPORT_CALENDAR_DLG", AppDialog.POSITIVE);
    // 90 minutes a day; the stored end is the day after the last, so the third day ends it
    assertEquals(List.of("90 " + 3 * 86_400_000L), column("SELECT (end_time_or_value - start_time_or_part_of_day)"
        + " || ' ' || (end_date - start_date) FROM scheduled_activity"));
  }

  @Test
  public void aDeniedCalendarPermissionStopsTheImportWithTheAppsMessage() {
    openMisc(R.id.data_field, R.id.import_calendar);
    // The denial answers the app's own request by reusing the request code it last used.
    int code = shadowOf(activity).getLastRequestedPermission().requestCode;
    activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.READ_CALENDAR},
        new int[] {PackageManager.PERMISSION_DENIED});
    settle();
    // Denied, the import dialog never opens; the confirm dialog opens with mode 5 instead.
    assertNull(fragment("IMPORT_CALENDAR_DLG"));
    assertEquals(5, fragment("CONFIRM_DLG").requireArguments().getInt("MODE"));
  }

  @Test
  public void theImportCalendarsTutorialFinishesAndStaysDone() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.tutorials_field);
    ListView tutorials = list(dialog("TUTORIALS_DLG"));
    // Row 2 of the tutorials list starts the calendar-import tutorial.
    tutorials.performItemClick(tutorials.getChildAt(2), 2, 2);
    // Each advance lets the tutorial's timed steps run before the next tap.
    advance(2000);
    click(R.id.data_field);
    advance(1000);
    click(R.id.import_calendar);
    advance(1000);
    press("IMPORT_CALENDAR_DLG", AppDialog.NEGATIVE);
    advance(1000);
    click(R.id.tutorial_ok_button);
    advance(1000);
    assertFalse(androidx.activity.m_2.D0().isChecked());
    // The tutorial's done flag is saved.
    assertTrue(AppSettings.tutImportCalendarsPref.get());
  }

  @Test
  public void resetPreferencesShowsTheDefaultsOnTheOpenSettingsScreen() {
    openMisc(R.id.general_field);
    themepreference.PreferenceItemView chosen = pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek");
    chosen.performClick();
    pickRow(((themepreference.DialogPreference) chosen).dialog.listView, 2); // Saturday
    // The reset comes from the settings screen's own menu and is confirmed.
    shadowOf(activity).clickMenuItem(R.id.reset_button);
    settle();
    press("CONFIRM_DLG", AppDialog.POSITIVE);
    // Lets the reset reach the open screen.
    advance(100);
    themepreference.PreferenceItemView firstDay = pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek");
    assertEquals(AppSettings.firstDayWeekPref.defaultValue, AppSettings.firstDayWeekPref.get());
    // The summary on the screen left open must equal the one rebuilt by reopening it, so the open
    // screen already shows the default.
    assertEquals(firstDay.getSummary().toString(), summaryAfterReopening());
    activity.onBackPressed();
    settle();
    TaskUtils.getBillingManager().markPurchased(); // weekly repeats are paid: the test's purchase
    newCategory("Sport");
    // The new schedule's form: repeat switched on, then unit row 1, the weekly one.
    click(R.id.fab_act_sch);
    ((android.widget.CompoundButton) activity.findViewById(R.id.repeat_switch)).performClick();
    ((android.widget.Spinner) activity.findViewById(R.id.repeat_unit_spinner)).setSelection(1);
    settle(); // the schedule's weekly days begin on en-US's Sunday again
    // The first day cell reads Sun, the default the reset restored after Saturday was chosen.
    assertEquals("Sun", ((android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.repeat_days_container)).getChildAt(0)).getText().toString());
  }

  /**
   * Backs out of the general settings and opens them again, so the summary comes from a freshly
   * built screen; it leaves that screen open, which the test's next back press closes.
   */
  private String summaryAfterReopening() {
    activity.onBackPressed();
    settle();
    click(R.id.general_field);
    return pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek").getSummary().toString();
  }
}
