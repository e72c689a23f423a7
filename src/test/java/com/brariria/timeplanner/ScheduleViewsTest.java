package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.chart.render.MonthView;
import app.schedule.ActSchEntry;
import app.settings.SettingsKeys;
import com.google.android.material.tabs.TabLayout;
import com.brariria.timeplanner.view.fragments.schedule.SchedMonthBaseFragment;
import com.brariria.timeplanner.view.fragments.schedule.ScheduleNoteFragment;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayNoteTimeLineView;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayRemTimeLineView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import materialdialog.AppDialog;
import org.junit.Test;

/** The schedule's views: the weekly repeat of the scheduled-activity form, the month and day pages. */
public class ScheduleViewsTest extends AppTest {

  /** The month of date on the month page of the schedule tab, drawn once. */
  private MonthView monthOf(LocalDate date) {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    ((ViewPager) activity.findViewById(R.id.schedule_pager)).setCurrentItem(1);
    settle();
    ViewPager2 months = activity.findViewById(R.id.schedule_month_pager);
    months.setCurrentItem(SchedMonthBaseFragment.pageOf(date), false);
    settle();
    List<View> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), MonthView.class, found);
    for (View v : found) {
      if (((MonthView) v).currentDate.equals(date.withDayOfMonth(1))) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        return (MonthView) v;
      }
    }
    throw new AssertionError("no month view");
  }

  @Test
  public void aWeeklyRepeatShowsOnTheChosenDaysOfTheMonth() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // repeats are paid: the test's purchase
    newEntry(R.id.fab_cat, "Sport");
    click(R.id.fab_act_sch);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Run");
    ((CompoundButton) activity.findViewById(R.id.repeat_switch)).performClick();
    ((Spinner) activity.findViewById(R.id.repeat_unit_spinner)).setSelection(1);
    settle();
    ViewGroup days = activity.findViewById(R.id.repeat_days_container);
    assertEquals("Sun", ((TextView) days.getChildAt(0)).getText().toString()); // en-US weeks start on Sunday
    for (int i = 0; i < 7; i++) {
      if (i != 1 && i != 3) days.getChildAt(i).performClick(); // Monday and Wednesday stay chosen
    }
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    MonthView month = monthOf(LocalDate.now().plusMonths(1));
    Set<Integer> weekdays = new TreeSet<>();
    for (int d = 0; d < month.currentDate.dayOfMonth().getMaximumValue(); d++) {
      if (!((List<?>) month.getState().items.get(d)).isEmpty()) weekdays.add(month.currentDate.plusDays(d).getDayOfWeek());
    }
    assertEquals(Set.of(1, 3), weekdays);
  }

  private final RectF cell = new RectF();
  private LocalDate day;

  /** "Standup" a few days from today in this month, then the month tab with its day tapped once: its popup lists it. */
  private MonthView tapADayWithAnEntry() {
    clockAt(12, 0); // the entry's day stays in this month, whenever the test runs
    day = LocalDate.now().getDayOfMonth() < 15 ? LocalDate.now().plusDays(3) : LocalDate.now().minusDays(3);
    newEntry(R.id.fab_cat, "Work");
    openForm(R.id.fab_act_sch, "Standup");
    pickDate(R.id.date_field, day);
    apply();
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick(); // Month
    frames();
    List<MonthView> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), MonthView.class, found);
    MonthView month = found.stream().filter(v -> v.currentDate.equals(LocalDate.now().withDayOfMonth(1))).findFirst().get();
    month.getCellBounds(MonthView.mirrorIndex(day.getDayOfMonth() - 1 + month.firstDayOffset), cell);
    tap(month, cell.centerX(), cell.centerY(), 100); // selects the day and lists its entries in a popup
    return month;
  }

  @Test
  public void aDoubleTapOnAMonthDayOpensItsDayPageWithItsEntries() {
    MonthView month = tapADayWithAnEntry();
    android.view.WindowManager.LayoutParams popup = (android.view.WindowManager.LayoutParams) popupList().getRootView().getLayoutParams();
    assertTrue(popup.flags + "", (popup.flags & popup.FLAG_NOT_FOCUSABLE) != 0); // not touch-modal: the next tap reaches the grid
    tap(month, cell.centerX(), cell.centerY(), 400); // a quick second tap opens its page
    frames();
    assertEquals(0, ((ViewPager) activity.findViewById(R.id.schedule_pager)).getCurrentItem());
    assertEquals(day.toString("EEE, d MMM yyyy"), ((TextView) activity.findViewById(R.id.schedule_date_field)).getText().toString());
    List<SchedDayActSchTimeLineView> pages = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayActSchTimeLineView.class, pages);
    SchedDayActSchTimeLineView page = pages.stream().filter(v -> v.adapter.currentDay.equals(day)).findFirst().get();
    assertEquals("Standup", page.blocks.get(0).entry.getName());
  }

  @Test
  public void aRowTappedInAMonthDaysPopupOpensItsFormAndClosesThePopup() {
    tapADayWithAnEntry();
    ListView rows = popupList();
    pickRow(rows, 0);
    assertEquals("ACT_SCH_INPUT_VIEW", AppContext.getNavigator().getCurrentScreen());
    assertTrue(!rows.isAttachedToWindow()); // the popup is gone, not left over the form
  }

  @Test
  public void moveToInARowsMenuShowsTheActivityOnItsNewDayAlone() {
    tapADayWithAnEntry();
    ListView rows = popupList();
    rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0); // the row's menu
    settle();
    ListView menu = popupList();
    pickRow(menu, texts(menu).indexOf("Move to"));
    pickDate(day.minusDays(1));
    ArrayList<?> days = monthOf(day).getState().items;
    assertTrue(((List<?>) days.get(day.getDayOfMonth() - 1)).isEmpty());
    assertEquals("Standup", ((ActSchEntry) ((List<?>) days.get(day.getDayOfMonth() - 2)).get(0)).getName());
  }

  @Test
  public void anActivityMonthsAheadShowsInItsMonthAndSoDoesItsReminderInTheRemindersView() {
    clockAt(12, 0); // the entry's month stays four months ahead, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the schedule's filter is paid: the test's purchase
    allowReminders();
    newCategory("Work");
    LocalDate far = LocalDate.now().plusMonths(4).withDayOfMonth(10); // past the two months kept in memory
    openForm(R.id.fab_act_sch, "Far");
    pickDate(R.id.date_field, far);
    click(R.id.add_rem_field); // its reminder: 5 min before the start, as its form starts
    apply();
    apply();
    assertEquals("Far", ((ActSchEntry) ((List<?>) monthOf(far).getState().items.get(9)).get(0)).getName());
    pickScheduleView(R.id.rem_header_field);
    assertEquals(1, ((List<?>) monthOf(far).getState().items.get(9)).size());
  }

  @Test
  public void movingOneOccurrenceLandsWhereItWasDragged() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // repeats are paid: the test's purchase
    newEntry(R.id.fab_cat, "Work");
    scheduled("Run", 7, 0, 7, 45, true);
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    List<View> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayActSchTimeLineView.class, found);
    SchedDayActSchTimeLineView day = null;
    for (View v : found) if (((SchedDayActSchTimeLineView) v).adapter.currentDay.equals(LocalDate.now())) day = (SchedDayActSchTimeLineView) v;
    SchedDayActSchTimeLineView.Block run = day.blocks.get(0);
    dragHalfAnHourLater(day, run);
    assertTrue(texts(dialog("ACT_SCH_MODIFY")).get(0).contains("30m"));
    dialog("ACT_SCH_MODIFY").findViewById(R.id.one_instance).performClick();
    ((AppDialog) ((DialogFragment) fragment("ACT_SCH_MODIFY")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery(
        "SELECT start_time_or_part_of_day, end_time_or_value FROM scheduled_activity WHERE eid > 0", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(7 * 60 + 30, c.getInt(0)); // this day's Run: 07:30-08:15; the series stays at 07:00
      assertEquals(8 * 60 + 15, c.getInt(1));
    }
  }

  @Test
  public void aNoteShowsOnTheNotesViewPickedInTheHeadersFilter() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the schedule's filter is paid: the test's purchase
    newCategory("Home");
    newEntry(R.id.fab_note, "Groceries");
    pickScheduleView(R.id.note_header_field);
    assertEquals("SCHEDULE_NOTE_VIEW", SettingsKeys.schedFilter.getViewName());
    assertTrue(AppContext.schedulePresenter().getView() instanceof ScheduleNoteFragment); // the new screen keeps it
    List<SchedDayNoteTimeLineView> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayNoteTimeLineView.class, found);
    SchedDayNoteTimeLineView day = found.stream().filter(v -> v.adapter.currentDay.equals(LocalDate.now())).findFirst().get();
    assertEquals(1, day.items.size());
    assertEquals("Groceries", day.items.get(0).note.title);
  }

  @Test
  public void aNoteHeldOnTheMidnightRowShowsOnItsDayAndNotTheDayBefore() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the schedule's filter is paid: the test's purchase
    newCategory("Home");
    pickScheduleView(R.id.note_header_field);
    List<SchedDayNoteTimeLineView> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayNoteTimeLineView.class, found);
    SchedDayNoteTimeLineView day = found.stream().filter(v -> v.adapter.currentDay.equals(LocalDate.now())).findFirst().get();
    day.adapter.scrollView.scrollTo(0, 0); // the 00:00 row in sight
    settle();
    touch(day, MotionEvent.ACTION_DOWN, day.getWidth() / 2f, 5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // a hold on an empty row opens a new note at its hour
    touch(day, MotionEvent.ACTION_UP, day.getWidth() / 2f, 5);
    settle();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Groceries");
    apply();
    assertEquals(1, day.items.size()); // made at 00:00 of today, so today's
    assertEquals("Groceries", day.items.get(0).note.title);
    LocalDate yesterday = LocalDate.now().minusDays(1);
    assertTrue(((List<?>) monthOf(yesterday).getState().items.get(yesterday.getDayOfMonth() - 1)).isEmpty());
  }

  /** Today's page of the reminders view, scrolled to its first reminder. */
  private SchedDayRemTimeLineView remindersToday() {
    List<SchedDayRemTimeLineView> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), SchedDayRemTimeLineView.class, found);
    SchedDayRemTimeLineView day = found.stream().filter(v -> v.getAdapter().currentDay.equals(LocalDate.now())).findFirst().get();
    if (!day.remItems.isEmpty()) day.getAdapter().scrollView.scrollTo(0, (int) day.remItems.get(0).y - 100);
    settle();
    return day;
  }

  private static void tap(View day, float x, float y, long millis) {
    touch(day, MotionEvent.ACTION_DOWN, x, y);
    touch(day, MotionEvent.ACTION_UP, x, y);
    settle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); // 100: the next tap is a quick one
  }

  /** The schedule tab showing the kind picked in its header's filter. */
  private void pickScheduleView(int headerField) {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    click(R.id.filter_button);
    fragment("FILTER_SCH_VIEW").requireView().findViewById(headerField).performClick();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
  }

  /** The reminders view picked in the schedule header's filter; a double tap opens today's first reminder. */
  private void openTodaysFirstReminder() {
    pickScheduleView(R.id.rem_header_field);
    SchedDayRemTimeLineView day = remindersToday();
    float x = day.pendingScale + 5;
    tap(day, x, day.remItems.get(0).y, 100); // selects it
    tap(day, x, day.remItems.get(0).y, 400); // a quick second tap opens its form
  }

  @Test
  public void aReminderEditedFromTheRemindersViewMovesThereAndItsMenuDeletesIt() {
    clockAt(12, 0); // the reminder's times come later today, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the schedule's filter is paid: the test's purchase
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call mom");
    time(R.id.time_field, 14, 0);
    apply();
    openTodaysFirstReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call dad");
    time(R.id.time_field, 15, 30);
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT name, start_time FROM simple_reminder", null)) {
      assertEquals(1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals("Call dad", c.getString(0));
      assertEquals(15 * 60 + 30, c.getInt(1));
    }
    assertEquals(LocalDate.now().toDateTime(new LocalTime(15, 30)).getMillis(), reminderAlarm().getTriggerAtMs());
    SchedDayRemTimeLineView day = remindersToday();
    SchedDayRemTimeLineView.RemItem item = day.remItems.get(0);
    assertEquals(15 * 60 + 30, item.hour * 60 + item.minute);
    tap(day, day.pendingScale + 5, item.y, 400); // selects it, which shows its menu button
    tap(day, day.getWidth() - day.labelAreaWidth / 2f, item.y, 400);
    ListView menu = popupList();
    assertEquals("Delete", texts(menu).get(menu.getCount() - 1));
    pickRow(menu, menu.getCount() - 1);
    confirm("DELETE_ENTRY_VIEW");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the alarms are set again 100 ms later
    settle();
    assertEquals(0, count("simple_reminder"));
    assertEquals(null, reminderAlarm());
    assertTrue(remindersToday().remItems.isEmpty());
  }

  @Test
  public void anActivityReminderEditedFromTheRemindersViewMovesThere() {
    allowReminders();
    clockAt(12, 0); // the reminder's times come later today, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the schedule's filter is paid: the test's purchase
    newCategory("Sport");
    openForm(R.id.fab_act_sch, "Run");
    time(R.id.start_time_range_field, 14, 0);
    time(R.id.end_time_range_field, 14, 30);
    click(R.id.add_rem_field); // its reminder: 5 min before the start, as its form starts
    apply();
    apply();
    openTodaysFirstReminder();
    TextView minutes = activity.findViewById(R.id.minute_edit);
    assertEquals("5", minutes.getText().toString());
    minutes.setText("15");
    apply();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT type, time_shift_or_interval_or_times FROM activity_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(0, c.getInt(0));
      assertEquals(15, c.getInt(1));
    }
    assertEquals(LocalDate.now().toDateTime(new LocalTime(13, 45)).getMillis(), reminderAlarm().getTriggerAtMs());
    SchedDayRemTimeLineView.RemItem item = remindersToday().remItems.get(0);
    assertEquals(13 * 60 + 45, item.hour * 60 + item.minute);
  }
}
