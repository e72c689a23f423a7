package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import app.settings.AppSettings;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import themepreference.DialogPreference;
import themepreference.PreferenceItemView;

/** Misc > options: the settings screens and the reminders (backup and restore: DataTest). */
public class SettingsTest extends AppTest {

  @Test
  public void aRowOfAListSettingIsTheChoiceAndIsStored() {
    openMisc(R.id.general_field);
    PreferenceItemView firstDay = pref(fragment("PREF_GENERAL_F").requireView(), "firstDayWeek");
    firstDay.performClick();
    ListView list = ((DialogPreference) firstDay).dialog.listView;
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    settle();
    assertEquals(2, (int) AppSettings.firstDayWeekPref.get());
    assertEquals(list.getItemAtPosition(1).toString(), firstDay.getSummary().toString());
    assertTrue(!((DialogPreference) firstDay).dialog.isShowing());
  }

  @Test
  public void theDefaultReminderKindIsTheKindOfANewReminder() {
    openMisc(R.id.def_values_field, R.id.def_rem_field);
    assertNotNull(pref(fragment("PREF_DEF_REM_F").requireView(), "notifSound"));
    PreferenceItemView kind = pref(fragment("PREF_DEF_REM_F").requireView(), "remSmpType");
    kind.performClick();
    ListView list = ((DialogPreference) kind).dialog.listView;
    list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
    settle();
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    newReminder();
    // Entry 3 (countdown) stores kind 2, the third of the form's kinds.
    assertEquals(2, ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).getSelectedItemPosition());
  }

  @Test
  public void aNewReminderShowsItsTimeIsStoredAndSetsAnAlarm() {
    newReminder();
    int minute = ((app.presenter.EditState) ((com.brariria.timeplanner.view.fragments.inputs.RemSmpInputFragment)
        fragment("REM_SMP_INPUT_VIEW")).presenter.state).edited.minuteOfDay;
    String time = ((TextView) activity.findViewById(R.id.time_field)).getText().toString().replaceAll("[^ -~]", "");
    assertTrue(time, time.contains(((minute / 60 + 11) % 12 + 1) + " : " + String.format("%02d", minute % 60)));
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call mom");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT name, start_time FROM simple_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Call mom", c.getString(0));
      assertEquals(minute, c.getInt(1));
    }
    assertEquals(1, shadowOf((AlarmManager) context().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
  }

  @Test
  public void aReminderMadeAt2330IsSetForMidnightOfTheNextDay() {
    clockAt(23, 30);
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call mom");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis(), reminderAlarm().getTriggerAtMs());
  }

  @Test
  public void calendarImportWithThePermissionOpensTheImportDialog() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    openMisc(R.id.data_field, R.id.import_calendar);
    assertNotNull(fragment("IMPORT_CALENDAR_DLG"));
  }

  @Test
  public void aTutorialTappedInTheListStartsAgainWhenItWasDone() {
    AppSettings.tutCreateCatsPref.set(true);
    openMisc(R.id.tutorials_field);
    ListView list = list(((androidx.fragment.app.DialogFragment) fragment("TUTORIALS_DLG")).getDialog().getWindow().getDecorView());
    list.performItemClick(list.getChildAt(0), 0, 0);
    settle();
    assertTrue(androidx.activity.m_2.D0().isChecked());
  }
}
