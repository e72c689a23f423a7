/*
 * Drives the schedule tab and its statistics page through the activity. It then checks the outcome
 * in the database or in the date field: a scheduled activity made from statistics, a picked date,
 * a repeat of every 0 kept as 1, and an overnight activity switched to the time measure.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.Arrays;
import materialdialog.AppDialog;
import org.junit.Test;

/** The schedule tab: its day and month pages and the date they show; the statistics of the schedule. */
public class ScheduleTest extends AppTest {

  /**
   * The statistics page must be showing before its add button is used, so the bottom bar is
   * switched and the UI settled first.
   */
  private void openStatistics() {
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
  }

  @Test
  public void aScheduledActivityIsAppliedFromTheStatistics() {
    newEntry(R.id.fab_cat, "Sport");
    openStatistics();
    newEntry(R.id.fab_act_sch, "Run");
    assertEquals(1, count("scheduled_activity"));
  }

  @Test
  public void theDateFieldPicksTheDayTheScheduleShows() {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    click(R.id.schedule_date_field);
    Dialog picker = ((DialogFragment) fragment("PICK_DATE_VIEW")).getDialog();
    ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2027, 1, 3);
    ((AppDialog) picker).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    // DatePicker months count from 0, so updateDate(2027, 1, 3) is 3 February 2027, shown as "Wed,
    // 3 Feb 2027".
    assertEquals("Wed, 3 Feb 2027", ((TextView) activity.findViewById(R.id.schedule_date_field)).getText().toString());
  }

  @Test
  public void aRepeatTypedAsEvery0DaysIsStoredAsEveryDay() {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: repeats are paid
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Run");
    ((android.widget.CompoundButton) activity.findViewById(R.id.repeat_switch)).performClick();
    settle();
    ((TextView) activity.findViewById(R.id.repeat_every_edit)).setText("0");
    apply();
    try (android.database.Cursor c = database().rawQuery("SELECT every_num FROM scheduled_activity", null)) {
      org.junit.Assert.assertTrue(c.moveToFirst());
      // The typed 0 is kept as 1 in every_num.
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void anActivityFrom22To1OnTheNextDaySwitchedToTimeLastsThreeHours() {
    clockAt(12, 0); // the activity starts today, whenever the test runs
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Party");
    time(R.id.start_time_range_field, 22, 0);
    // The end is earlier than the start, so the span runs past midnight: 22:00 to 24:00 is 120
    // minutes, plus 60 to 01:00, which makes 180.
    time(R.id.end_time_range_field, 1, 0);
    apply();
    openCategoryPane();
    click(R.id.drawer_info_num_sch_acts);
    ListView rows = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    // Party is the only scheduled activity, so it is row 0.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    settle();
    ((Spinner) activity.findViewById(R.id.measure_spinner)).setSelection(1); // Time
    settle();
    apply();
    // The query joins measure and end_time_or_value with a space; after the switch to Time they
    // are 1 and the 180-minute span.
    assertEquals(Arrays.asList("1 180"), column("SELECT measure || ' ' || end_time_or_value FROM scheduled_activity"));
  }
}
