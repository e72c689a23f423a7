package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import app.schedule.EventTimes;
import com.brariria.timeplanner.widgets.charts.BarCurveGraph;
import com.brariria.timeplanner.widgets.charts.PieChart;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import app.core.AppContext;
import org.junit.Test;

/** Statistics parameters and pages, clear schedule, a category's colour. */
public class StatParamsTest extends AppTest {

  @Test
  public void theStatisticsParametersOpenFromTheActionButtonAndSetTheTimeUnit() {
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    click(R.id.fab_expand_menu_button);
    frames();
    assertTrue(activity.drawerLayout.isDrawerOpen(activity.panelLayout));
    assertEquals("STAT_PARAMS_VIEW", AppContext.getMainPresenter().getLabel());
    ((Spinner) activity.findViewById(R.id.time_unit_spinner)).setSelection(2); // month
    settle();
    click(R.id.apply_button);
    frames();
    LocalDate month = LocalDate.now().withDayOfMonth(1);
    assertTrue(texts(activity.findViewById(R.id.view_pager)).get(0).startsWith(month.toString()));
  }

  private PieChart pie(int pager) {
    return activity.findViewById(pager).findViewById(R.id.stat_chart);
  }

  @Test
  public void theScheduledLoggedAndRatioPagesSumTheEntries() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    newEntry(R.id.fab_act_sch, "Run"); // applied over the open pages, which draw them again
    newEntry(R.id.fab_act_log, "Swim");
    newEntry(R.id.fab_cat, "Work");
    newEntry(R.id.fab_act_sch, "Meeting");
    newEntry(R.id.fab_act_log, "Email");
    long scheduled = sum("SELECT SUM(end_time_or_value - start_time_or_part_of_day) * 60 FROM scheduled_activity");
    long logged = sum("SELECT SUM(value) / 1000 FROM logged_activity");
    assertEquals(2 * 3600, scheduled); // two default hours
    assertEquals(scheduled, pie(R.id.stat_sch_pager).total);
    assertEquals(logged, pie(R.id.stat_log_pager).total);
    BarCurveGraph bars = activity.findViewById(R.id.stat_ratio_pager).findViewById(R.id.stat_chart);
    EventTimes today = bars.entries.get(0);
    assertEquals(LocalMillis.of(LocalDate.now()), today.timeBase);
    assertEquals(scheduled, today.startTime);
    assertEquals(logged, today.endTime);
  }

  private static long sum(String sql) {
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery(sql, null)) {
      c.moveToFirst();
      return c.getLong(0);
    }
  }
}
