/*
 * Drives the statistics screen through its parameters panel. Each test adds a "Sport" category,
 * switches the bottom bar to statistics, opens the panel from the action button, sets one
 * parameter and applies it. The first test picks the month time unit and checks that the pager's
 * first text begins with the current month's first day. The second test types a tag and compares
 * the chart's first item with the tagged entry's time, read straight from the database.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;
import app.schedule.EventTimes;
import com.brariria.timeplanner.widgets.charts.PieChart;
import org.joda.time.LocalDate;
import app.core.AppContext;
import org.junit.Test;

/** The statistics parameters. */
public class StatParamsTest extends AppTest {

  @Test
  public void theStatisticsParametersOpenFromTheActionButtonAndSetTheTimeUnit() {
    clockAt(12, 0); // the month shown and the month read here are one, whenever the test runs
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    // The action button opens the parameters panel as a drawer, and the main presenter then
    // reports the STAT_PARAMS_VIEW label.
    click(R.id.fab_expand_menu_button);
    frames();
    assertTrue(activity.drawerLayout.isDrawerOpen(activity.panelLayout));
    assertEquals("STAT_PARAMS_VIEW", AppContext.getMainPresenter().getLabel());
    ((Spinner) activity.findViewById(R.id.time_unit_spinner)).setSelection(2); // month
    settle();
    click(R.id.apply_button);
    frames();
    // The first of the current month in ISO form: a test run on a 17th gives that month's 1st,
    // printed as yyyy-MM-dd.
    LocalDate month = LocalDate.now().withDayOfMonth(1);
    assertTrue(texts(activity.findViewById(R.id.view_pager)).get(0).startsWith(month.toString()));
  }

  @Test
  public void aTagTypedInTheParametersLimitsTheLoggedSumsToItsEntries() {
    clockAt(12, 0); // both entries on today's page
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_log, "Lift #gym");
    newEntry(R.id.fab_act_log, "Walk");
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    click(R.id.fab_expand_menu_button);
    frames();
    ((TextView) activity.findViewById(R.id.tags_input_field)).setText("gym");
    click(R.id.apply_button);
    frames();
    // Sport is the only category, so the chart's first item holds its sums.
    EventTimes sport = ((PieChart) activity.findViewById(R.id.stat_log_pager).findViewById(R.id.stat_chart)).items.get(0);
    // Logged values are kept in milliseconds, so dividing by 1000 gives seconds to compare with
    // the chart item's time.
    try (Cursor c = database().rawQuery("SELECT value / 1000 FROM logged_activity WHERE name = 'Lift #gym'", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(c.getLong(0), sport.getTime(25)); // the tagged entry alone, not Walk's minute
    }
  }
}
