/*
 * Exercises the logging tab through the app's own forms and menus: a schedule made from the
 * actions menu shows as a bubble, the filter narrows bubbles to one category, two taps start and
 * log an activity, and logged entries are edited, deleted and given a length. Each test checks the
 * bubbles' texts or counts rows in the scheduled_activity and logged_activity tables. Tests that
 * reason about times fix the clock first with clockAt, and passTime moves it.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;

/** The logging tab: the bubbles of the scheduled and logged activities, started and stopped by a tap. */
public class LoggingTest extends AppTest {

  @Test
  public void aScheduledActivityFromTheActionsMenuBecomesABubble() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_sch, "Run");
    // One schedule row, and its bubble's text starts with its name.
    assertEquals(1, count("scheduled_activity"));
    assertTrue(texts(bubbles()).get(0).startsWith("Run"));
  }

  @Test
  public void theBubbleFilterByACategoryShowsItsBubblesAlone() {
    newCategory("Sport");
    newEntry(R.id.fab_act_sch, "Run");
    newCategory("Work");
    // A second schedule, moved to Work through its parent field before it is saved.
    openForm(R.id.fab_act_sch, "Code");
    click(R.id.parent_field);
    pickRow(laidOut(list(dialog("CAT_PIN_VIEW"))), 1); // Work
    apply();
    assertEquals(2, bubbles().getChildCount());
    // Filter by typing the category, apply, then back out of the filter screen to the bubbles.
    shadowOf(activity).clickMenuItem(R.id.filter_button);
    settle();
    ((TextView) activity.findViewById(R.id.search_multi_auto_complete_input_field)).setText("Sport");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
    // Only Sport's bubble remains.
    assertEquals(1, bubbles().getChildCount());
    assertTrue(texts(bubbles()).get(0).startsWith("Run"));
  }

  @Test
  public void tappingABubbleStartsItAndTappingAgainLogsTheTime() {
    clockAt(12, 0); // the three minutes stay within the day
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_sch, "Run");
    // Held across both taps; the same group is read again after the time is logged.
    ViewGroup bubbles = bubbles();
    bubbles.getChildAt(0).performClick();
    settle();
    // Three minutes of clock pass between the start tap and the stop tap.
    passTime(Duration.ofMinutes(3).toMillis());
    bubbles.getChildAt(0).performClick();
    settle();
    assertEquals(1, count("logged_activity"));
    // One logged row, and the bubble shows the 3m it logged.
    assertTrue(texts(bubbles).get(0).contains("3m"));
  }

  @Test
  public void aLoggedActivityEditedFromItsCategorysListChangesAndItsMenuDeletesIt() {
    clockAt(12, 0); // the entry ends now, so its new start of 11:00 comes before it
    newCategory("Sport");
    newEntry(R.id.fab_act_log, "Swim");
    openCategoryPane();
    click(R.id.drawer_info_num_log_acts);
    // Tapping the first row of the category's logged list reopens Swim for editing.
    ListView rows = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    settle();
    time(R.id.start_time_range_field, 11, 0);
    // With the end at 12:00 and the start moved to 11:00, the stored value is 12:00 − 11:00 =
    // 3,600,000 ms.
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT value FROM logged_activity", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(Duration.ofHours(1).toMillis(), c.getLong(0));
    }
    openCategoryPane();
    click(R.id.drawer_info_num_log_acts);
    rows = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    assertTrue(texts(rows).toString(), texts(rows).get(0).contains("11:00"));
    // The row's own menu button opens the popup whose row 2 deletes.
    rows.getChildAt(0).findViewById(R.id.drawer_item_menu_button).performClick();
    settle();
    pickRow(popupList(), 2); // Delete
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("logged_activity"));
    // The same list view empties without being looked up again.
    assertEquals(0, rows.getCount());
  }

  @Test
  public void aLoggedActivitysTypedLengthIsKeptWhenItsDateAndTimeArePicked() {
    clockAt(12, 0);
    newCategory("Sport");
    openForm(R.id.fab_act_log, "Swim");
    ((android.widget.Spinner) activity.findViewById(R.id.measure_spinner)).setSelection(1); // Time
    settle();
    ((TextView) activity.findViewById(R.id.hour_edit)).setText("0");
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("40");
    // Picking yesterday's date must keep the typed 0 h 40 min.
    pickDate(R.id.date_field, org.joda.time.LocalDate.now().minusDays(1));
    assertEquals("40", ((TextView) activity.findViewById(R.id.minute_edit)).getText().toString());
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("50");
    time(R.id.time_field, 9, 0);
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT value FROM logged_activity", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(Duration.ofMinutes(50).toMillis(), c.getLong(0));
    }
  }
}
