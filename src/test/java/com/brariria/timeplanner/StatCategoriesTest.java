package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.fragment.app.DialogFragment;
import app.schedule.EventTimes;
import com.brariria.timeplanner.widgets.charts.BarCurveGraph;
import com.brariria.timeplanner.widgets.charts.PieChart;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import materialdialog.AppDialog;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The statistics pages over entries of two categories, and the merge of subcategories. */
public class StatCategoriesTest extends AppTest {

  /** Opens a form, types the name, picks the category in row (unless -1) and applies. */
  private void form(int button, String name, int row) {
    click(button);
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
    if (row >= 0) {
      click(R.id.parent_field);
      ListView rows = ((DialogFragment) fragment("CAT_PIN_VIEW")).getDialog().findViewById(R.id.pin_list);
      rows.measure(1000, 1000);
      rows.layout(0, 0, 1000, 1000);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      pickRow(rows, row);
    }
  }

  private void apply() {
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
  }

  private void time(int field, int hour, int minute) {
    click(field);
    Dialog picker = ((DialogFragment) fragment("PICK_TIME_VIEW")).getDialog();
    TimePicker t = picker.findViewById(R.id.time_picker);
    t.setHour(hour);
    t.setMinute(minute);
    ((AppDialog) picker).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
  }

  private void scheduled(String name, int row, int hour, int minute, int endHour, int endMinute) {
    form(R.id.fab_act_sch, name, row);
    time(R.id.start_time_range_field, hour, minute);
    time(R.id.end_time_range_field, endHour, endMinute);
    apply();
  }

  /** Draws the window frame by frame for a second, as the screen would: the drawer slides on draws. */
  private void frames() {
    View root = activity.getWindow().getDecorView();
    for (int i = 0; i < 50; i++) {
      root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /** Each slice's category and time on the pie of a page. */
  private Map<String, Long> slices(int pager, int type) {
    Map<String, Long> out = new HashMap<>();
    for (EventTimes e : ((PieChart) activity.findViewById(pager).findViewById(R.id.stat_chart)).items) {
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
    return Long.parseLong(value("SELECT SUM(value) / 1000 FROM logged_activity WHERE pid = " + category));
  }

  @Test
  public void theScheduledLoggedAndRatioPagesShowEachCategorysSums() {
    form(R.id.fab_cat, "Work", -1);
    apply();
    form(R.id.fab_cat, "Sport", -1);
    apply();
    scheduled("Meeting", 0, 10, 0, 11, 30);
    scheduled("Run", 1, 7, 0, 7, 45);
    form(R.id.fab_act_log, "Email", 0);
    apply();
    form(R.id.fab_act_log, "Swim", 1); // the category picked after the name keeps the name
    apply();
    assertEquals("Swim", value("SELECT name FROM logged_activity WHERE pid = 2"));
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    assertEquals(Map.of("Work", 5400L, "Sport", 2700L), slices(R.id.stat_sch_pager, 24));
    assertEquals(Map.of("Work", logged(1), "Sport", logged(2)), slices(R.id.stat_log_pager, 25));
    View schPage = (View) activity.findViewById(R.id.stat_sch_pager).getParent();
    assertEquals(LocalDate.now().toString(), ((TextView) schPage.findViewById(R.id.stat_date_field)).getText().toString());
    BarCurveGraph bars = activity.findViewById(R.id.stat_ratio_pager).findViewById(R.id.stat_chart);
    EventTimes today = bars.entries.get(0);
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
    scheduled("Call", 1, 9, 0, 9, 15);
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    assertEquals(Map.of("Work", 6300L), slices(R.id.stat_sch_pager, 24)); // merged
    click(R.id.fab_expand_menu_button);
    frames();
    click(R.id.merge_split_subcats_field);
    pickRow(list(dialog("MENU_DLG")), 1);
    click(R.id.apply_button);
    frames();
    assertEquals(Map.of("Work", 5400L, "Calls", 900L), slices(R.id.stat_sch_pager, 24));
    ListView legend = activity.findViewById(R.id.stat_sch_pager).findViewById(R.id.stat_legend_list);
    assertTrue(texts(legend).contains("Calls"));
  }
}
