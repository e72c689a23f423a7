package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import app.settings.AppSettings;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What other apps and the system hand the app: shared text, links, store pages, calendars. */
public class IntentsTest extends AppTest {

  private void newCategory(String name) {
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
  }

  private void openMisc(int... fields) {
    activity.bottomBar.setSelectedItemId(R.id.misc_button);
    settle();
    for (int field : fields) click(field);
  }

  /** Lets ms of the clock pass, in steps, as the tutorial's polling needs. */
  private static void pass(long ms) {
    for (long t = 0; t < ms; t += 100) {
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
      settle();
    }
  }

  private void press(String tag, int button) {
    ((AppDialog) ((DialogFragment) fragment(tag)).getDialog()).getActionButton(button).performClick();
    settle();
  }

  @Test
  public void eachAddAsChoiceOpensItsFormWithTheSharedText() {
    newCategory("Home");
    String[] forms = {"TASK_INPUT_VIEW", "ACT_SCH_INPUT_VIEW", null, "ACT_LOG_INPUT_VIEW"};
    for (int row : new int[] {0, 1, 3}) {
      controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Buy milk")
          .putExtra(Intent.EXTRA_SUBJECT, "Shopping"));
      settle();
      pickRow(list(dialog("MENU_DLG")), row);
      List<String> shown = texts(fragment(forms[row]).requireView());
      assertTrue(forms[row] + shown, shown.contains("Shopping") && shown.contains("Buy milk"));
    }
  }

  @Test
  public void aDiscountLinkOpensTheDiscountOfferAndTheAppStaysUnpaid() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("timeplanner://discounts?value=30"));
    PackageManager pm = context().getPackageManager();
    assertFalse(pm.queryIntentActivities(link, 0).isEmpty());
    assertTrue(pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("timeplanner://purchase")), 0).isEmpty());
    controller.newIntent(link);
    assertEquals(30, fragment("DISCOUNT_DLG").requireArguments().getInt("DISCOUNT"));
    assertTrue(TaskUtils.isUnpaid());
  }

  @Test
  public void rateOpensThisAppsStorePage() {
    openMisc(R.id.rate_field);
    press("RATE_DLG", AppDialog.POSITIVE);
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("https://play.google.com/store/apps/details?id=" + context().getPackageName(), page.getDataString());
  }

  /** One calendar, "Work", with a timed event that has a reminder 15 minutes before. */
  public static final class Calendars extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor rows = new MatrixCursor(projection);
      String path = uri.getPath();
      long start = System.currentTimeMillis() + 86_400_000L;
      if (path.startsWith("/calendars")) rows.addRow(new Object[] {"1", "Work", "-13421569"});
      else if (path.startsWith("/events")) rows.addRow(new Object[] {"1", null, "Standup", String.valueOf(start),
          String.valueOf(start + 1_800_000L), "0", "7", null, null, null, null, null, null, "1", "UTC"});
      else if (path.startsWith("/reminders")) rows.addRow(new Object[] {"7", "15"});
      return rows;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void anImportedEventKeepsItsOwnReminder() {
    Robolectric.buildContentProvider(Calendars.class).create(CalendarContract.AUTHORITY);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.data_field, R.id.import_calendar);
    ListView calendars = list(dialog("IMPORT_CALENDAR_DLG"));
    calendars.performItemClick(calendars.getChildAt(0), 0, calendars.getItemIdAtPosition(0));
    press("IMPORT_CALENDAR_DLG", AppDialog.POSITIVE);
    try (SQLiteDatabase db = database();
         Cursor c = db.rawQuery("SELECT pid, time_shift_or_interval_or_times FROM activity_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(1, c.getInt(0));
      assertEquals(15, c.getInt(1));
    }
  }

  @Test
  public void aDeniedCalendarPermissionStopsTheImportWithTheAppsMessage() {
    openMisc(R.id.data_field, R.id.import_calendar);
    int code = shadowOf(activity).getLastRequestedPermission().requestCode;
    activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.READ_CALENDAR},
        new int[] {PackageManager.PERMISSION_DENIED});
    settle();
    assertNull(fragment("IMPORT_CALENDAR_DLG"));
    assertEquals(5, fragment("CONFIRM_DLG").requireArguments().getInt("MODE"));
  }

  @Test
  public void theImportCalendarsTutorialFinishesAndStaysDone() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.tutorials_field);
    ListView tutorials = list(dialog("TUTORIALS_DLG"));
    tutorials.performItemClick(tutorials.getChildAt(2), 2, 2);
    pass(2000);
    click(R.id.data_field);
    pass(1000);
    click(R.id.import_calendar);
    pass(1000);
    press("IMPORT_CALENDAR_DLG", AppDialog.NEGATIVE);
    pass(1000);
    click(R.id.tutorial_ok_button);
    pass(1000);
    assertFalse(androidx.activity.m_2.D0().isChecked());
    assertTrue(AppSettings.tutImportCalendarsPref.get());
  }

  @Test
  public void resetPreferencesShowsTheDefaultsOnTheOpenSettingsScreen() {
    AppSettings.firstDayWeekPref.set(2);
    openMisc(R.id.general_field);
    shadowOf(activity).clickMenuItem(R.id.reset_button);
    settle();
    press("CONFIRM_DLG", AppDialog.POSITIVE);
    pass(100);
    themepreference.PreferenceItemView firstDay = pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek");
    assertEquals(AppSettings.firstDayWeekPref.defaultValue, AppSettings.firstDayWeekPref.get());
    assertEquals(firstDay.getSummary().toString(), summaryAfterReopening());
  }

  private String summaryAfterReopening() {
    activity.onBackPressed();
    settle();
    click(R.id.general_field);
    return pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek").getSummary().toString();
  }

  private static themepreference.PreferenceItemView pref(android.view.View view, String key) {
    if (view instanceof themepreference.PreferenceItemView
        && key.equals(((themepreference.PreferenceItemView) view).getKey())) return (themepreference.PreferenceItemView) view;
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      themepreference.PreferenceItemView found = pref(((android.view.ViewGroup) view).getChildAt(i), key);
      if (found != null) return found;
    }
    return null;
  }
}
