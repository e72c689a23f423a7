package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import materialdialog.AppDialog;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import org.junit.Test;

/** The day timeline's blocks: their colour and name, and a block moved with all its instances. */
public class BlockColourTest extends AppTest {

  /** Today's page of the schedule tab's day timeline. */
  private SchedDayActSchTimeLineView today() {
    return page(LocalDate.now());
  }

  /** The page of date on the schedule tab's day timeline. */
  private SchedDayActSchTimeLineView page(LocalDate date) {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    List<SchedDayActSchTimeLineView> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayActSchTimeLineView.class, found);
    for (SchedDayActSchTimeLineView v : found) if (v.adapter.currentDay.equals(date)) return v;
    throw new AssertionError("no day page for " + date);
  }

  private static void tap(SchedDayActSchTimeLineView day, float x, float y) {
    touch(day, MotionEvent.ACTION_DOWN, x, y);
    touch(day, MotionEvent.ACTION_UP, x, y);
    settle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the next tap is no double tap
  }

  /** Selects today's first block with a tap, then taps its menu button (top) or its edit button (bottom). */
  private void tapBlockButton(boolean menu) {
    SchedDayActSchTimeLineView day = today();
    SchedDayActSchTimeLineView.Block block = day.blocks.get(0);
    day.adapter.scrollView.scrollTo(0, block.top - 40); // the user scrolls up to the block
    settle();
    tap(day, day.getWidth() * 0.75f, (block.top + block.bottom) / 2f);
    float half = day.labelAreaWidth / 2f;
    tap(day, day.right - half, menu ? block.top + half : block.bottom - half);
  }

  @Test
  public void aMeetingEditedFromItsBlockChangesInPlace() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    newCategory("Work");
    scheduled("Meeting", 10, 0, 11, 0, false);
    tapBlockButton(false);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Standup");
    time(R.id.start_time_range_field, 14, 0);
    time(R.id.end_time_range_field, 15, 0);
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery(
        "SELECT name, start_time_or_part_of_day FROM scheduled_activity", null)) {
      assertEquals(1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals("Standup", c.getString(0));
      assertEquals(14 * 60, c.getInt(1));
    }
    assertEquals("Standup", today().blocks.get(0).entry.getName());
    assertEquals(14 * 60, today().blocks.get(0).entry.getStartMinuteOfDay());
  }

  @Test
  public void aMeetingDeletedFromItsBlocksMenuLeavesTheDatabaseAndTheDay() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    newCategory("Work");
    scheduled("Meeting", 10, 0, 11, 0, false);
    tapBlockButton(true);
    ListView menu = popupList();
    assertEquals("Delete", texts(menu).get(menu.getCount() - 1));
    pickRow(menu, menu.getCount() - 1);
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("scheduled_activity"));
    assertEquals(0, today().blocks.size());
  }

  @Test
  public void aMeetingBlockIsDrawnInItsCategoryColourWithItsName() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    newCategory("Work");
    scheduled("Meeting", 10, 0, 11, 30, false);
    SchedDayActSchTimeLineView day = today();
    List<Integer> fills = new ArrayList<>();
    List<String> texts = new ArrayList<>();
    SchedDayActSchTimeLineView.Block meeting = day.blocks.get(0);
    day.draw(new Canvas() { // records what the page draws, as a canvas gets it
      @Override
      public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        if (top == meeting.top && bottom == meeting.bottom && paint.getStyle() == Paint.Style.FILL) fills.add(paint.getColor());
      }

      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
      }
    });
    int stored;
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT color FROM category", null)) {
      assertTrue(c.moveToFirst());
      stored = c.getInt(0);
    }
    assertEquals(1, fills.size());
    float[] fill = new float[3];
    float[] colour = new float[3];
    Color.colorToHSV(fills.get(0), fill);
    Color.colorToHSV(stored, colour);
    assertEquals(colour[0], fill[0], 2f); // the category's hue, light: not black
    assertTrue(fill[2] > 0.5f);
    assertTrue(texts.toString(), texts.contains("Meeting"));
  }

  @Test
  public void movingAllInstancesLandsWhereItWasDragged() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // repeats are paid: the test's purchase
    newCategory("Sport");
    scheduled("Run", 7, 0, 7, 45, true);
    SchedDayActSchTimeLineView day = today();
    SchedDayActSchTimeLineView.Block run = day.blocks.get(0);
    dragHalfAnHourLater(day, run);
    dialog("ACT_SCH_MODIFY").findViewById(R.id.all_instances).performClick();
    ((AppDialog) ((DialogFragment) fragment("ACT_SCH_MODIFY")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery(
        "SELECT start_time_or_part_of_day, end_time_or_value FROM scheduled_activity", null)) {
      assertEquals(1, c.getCount()); // the series itself moved, with no one-off copy
      assertTrue(c.moveToFirst());
      assertEquals(7 * 60 + 30, c.getInt(0));
      assertEquals(8 * 60 + 15, c.getInt(1));
    }
    assertEquals(7 * 60 + 30, today().blocks.get(0).entry.getStartMinuteOfDay()); // and the page shows it there
  }

  @Test
  public void aTaskScheduledFromItsFormNamesItsBlockOnThePickedDay() {
    clockAt(12, 0); // the entries and the pages on one date, whenever the test runs
    LocalDate tomorrow = LocalDate.now().plusDays(1);
    newCategory("Sport");
    newEntry(R.id.fab_expand_menu_button, "Shoes");
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    pickRow(laidOut((ListView) activity.findViewById(R.id.cat_list)), 0); // the category's tasks in the drawer
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    pickRow(laidOut((ListView) activity.findViewById(R.id.drawer_drag_list)), 0); // the task's form
    click(R.id.act_field); // a scheduled activity for the task
    pickDate(R.id.date_field, tomorrow);
    apply(); // back to the task's form
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT start_date FROM scheduled_activity", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(LocalMillis.of(tomorrow), c.getLong(0));
    }
    assertEquals(1, count("task_pin"));
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    pickDate(R.id.schedule_date_field, tomorrow);
    List<String> texts = new ArrayList<>();
    page(tomorrow).draw(new Canvas() {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
      }
    });
    assertTrue(texts.toString(), texts.contains("Shoes")); // the block is named after its task
  }
}
