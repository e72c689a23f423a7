/*
 * Builds categories and entries through the app's forms, opens the statistics tab and compares the
 * pie slices, the date field and the ratio bars with sums read from the database. form and
 * scheduled create entries, slices reads a pie's per-category times, and value and logged query
 * the database for expected numbers. The second test also switches the subcategory merge from the
 * stat menu and checks the split slices and legend.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.schedule.EventTimes;
import com.brariria.timeplanner.widgets.charts.BarCurveGraph;
import com.brariria.timeplanner.widgets.charts.PieChart;
import java.util.HashMap;
import java.util.Map;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The statistics pages over entries of two categories, and the merge of subcategories. */
public class StatCategoriesTest extends AppTest {

  /** Opens a form, types the name, picks the category in row (unless -1) and applies. */
  private void form(int button, String name, int row) {
    // row is a position in the category pin list; -1 leaves the entry with no category picked.
    openForm(button, name);
    if (row >= 0) {
      click(R.id.parent_field);
      pickRow(laidOut((ListView) ((DialogFragment) fragment("CAT_PIN_VIEW")).getDialog().findViewById(R.id.pin_list)), row);
    }
  }

  private void scheduled(String name, int row, int hour, int minute, int endHour, int endMinute) {
    form(R.id.fab_act_sch, name, row);
    // Both times are set on the range fields before apply, so the stored entry gets them.
    time(R.id.start_time_range_field, hour, minute);
    time(R.id.end_time_range_field, endHour, endMinute);
    apply();
  }

  /** Each slice's category and time on the pie of a page. */
  private Map<String, Long> slices(int pager, int type) {
    Map<String, Long> out = new HashMap<>();
    for (EventTimes e : ((PieChart) activity.findViewById(pager).findViewById(R.id.stat_chart)).items) {
      // Slices are keyed by the owner's title, so two slices with one title keep only the last
      // one's time.
      out.put(e.owner.title, e.getTime(type));
    }
    return out;
  }

  private static String value(String sql) {
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery(sql, null)) {
      c.moveToFirst();
      return c.getString(0);
    }
  }

  private static long logged(int category) {
    // SUM(value) / 1000 brings the logged values to the unit of the pie's times, as the
    // comparisons below rely on.
    return Long.parseLong(value("SELECT SUM(value) / 1000 FROM logged_activity WHERE pid = " + category));
  }

  @Test
  public void theScheduledLoggedAndRatioPagesShowEachCategorysSums() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    form(R.id.fab_cat, "Work", -1);
    apply();
    form(R.id.fab_cat, "Sport", -1);
    apply();
    // Row 0 is Work and row 1 Sport. Meeting, 10:00 to 11:30, is 90 minutes or 5400 on the pie;
    // Run, 7:00 to 7:45, is 2700.
    scheduled("Meeting", 0, 10, 0, 11, 30);
    scheduled("Run", 1, 7, 0, 7, 45);
    form(R.id.fab_act_log, "Email", 0);
    apply();
    form(R.id.fab_act_log, "Swim", 1); // the category picked after the name keeps the name
    apply();
    // pid 2 is Sport, the second category created.
    assertEquals("Swim", value("SELECT name FROM logged_activity WHERE pid = 2"));
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    assertEquals(Map.of("Work", 5400L, "Sport", 2700L), slices(R.id.stat_sch_pager, 24));
    // Logged durations are not typed in the forms, so the expected times are read back from the
    // database.
    assertEquals(Map.of("Work", logged(1), "Sport", logged(2)), slices(R.id.stat_log_pager, 25));
    View schPage = (View) activity.findViewById(R.id.stat_sch_pager).getParent();
    assertEquals(LocalDate.now().toString(), ((TextView) schPage.findViewById(R.id.stat_date_field)).getText().toString());
    BarCurveGraph bars = activity.findViewById(R.id.stat_ratio_pager).findViewById(R.id.stat_chart);
    EventTimes today = bars.entries.get(0);
    // Today's ratio bar holds the scheduled total as startTime, 5400 + 2700 = 8100, and the logged
    // total as endTime.
    assertEquals(5400 + 2700, today.startTime);
    assertEquals(logged(1) + logged(2), today.endTime);
    assertEquals(Math.max(today.startTime, today.endTime), bars.totalMillis); // the bars' scale
    assertNotEquals(bars.primaryBarColor, bars.secondaryBarColor);
  }

  @Test
  public void splitSubcategoriesAppliedOverTheOpenPagesShowTheSubcategory() {
    form(R.id.fab_cat, "Work", -1);
    apply();
    form(R.id.fab_cat, "Calls", 1); // under Work
    apply();
    scheduled("Meeting", 0, 10, 0, 11, 30);
    // Call, 9:00 to 9:15, is 900 under Calls, row 1 of the pin list.
    scheduled("Call", 1, 9, 0, 9, 15);
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    // With subcategories merged, Calls' 900 joins Work's 5400, giving 6300.
    assertEquals(Map.of("Work", 6300L), slices(R.id.stat_sch_pager, 24)); // merged
    click(R.id.fab_expand_menu_button);
    frames();
    click(R.id.merge_split_subcats_field);
    // Row 1 of the menu dialog is the split choice; the change shows only after apply.
    pickRow(list(dialog("MENU_DLG")), 1);
    click(R.id.apply_button);
    frames();
    assertEquals(Map.of("Work", 5400L, "Calls", 900L), slices(R.id.stat_sch_pager, 24));
    ListView legend = activity.findViewById(R.id.stat_sch_pager).findViewById(R.id.stat_legend_list);
    assertTrue(texts(legend).contains("Calls"));
  }
}
