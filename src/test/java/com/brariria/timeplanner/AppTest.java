package com.brariria.timeplanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.settings.DateCache;
import com.brariria.timeplanner.platform.receivers.ReminderReceiver;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import materialdialog.AppDialog;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import themepreference.PreferenceItemView;

/** Base of the job tests: starts the app's launcher activity and lets its work settle. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  /** False for tests of the first start itself; the others begin as a user who has been through the welcome. */
  protected boolean welcomed() {
    return true;
  }

  @Before
  public void start() {
    // Background tasks run at once on the calling thread, so each step finishes before the next.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    if (welcomed()) app.settings.AppSettings.tutInitialPref.set(true);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    settle();
  }

  /** FileProvider keeps its roots in a static cache: drop those of an earlier test's folders. */
  @Before
  public void forgetFileProviderRoots() throws ReflectiveOperationException {
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
  }

  @After
  public void stop() {
    controller.close();
  }

  /** Joda's clock, which a test may have moved, goes back to the system's, and the dates the app cached from it go. */
  @After
  public void systemClock() {
    DateTimeUtils.setCurrentMillisSystem();
    DateCache.resetCache();
  }

  /** Sets the clock the app reads dates and times from (Joda's) to hour:minute of the app's today; it runs on from there. */
  protected static void clockAt(int hour, int minute) {
    DateTimeUtils.setCurrentMillisOffset(DateCache.getToday().toDateTime(new LocalTime(hour, minute)).getMillis() - System.currentTimeMillis());
  }

  /** Lets millis pass on both clocks the app reads: Joda's and the looper's. */
  protected static void passTime(long millis) {
    DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() + millis - System.currentTimeMillis());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The reminders' alarm (ReminderReceiver's), found by its intent among the others such as the midnight saver. */
  protected static ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
    return alarm(ReminderReceiver.class);
  }

  /** The alarm that starts receiver, found by its intent among the others. */
  protected static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) return alarm;
    }
    return null;
  }

  /** Runs the main looper and the database worker until neither has work left. */
  protected static void settle() {
    for (int i = 0; i < 5; i++) {
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  protected static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  protected static SQLiteDatabase database() {
    File file = context().getDatabasePath("time_planner.db");
    return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
  }

  protected static long count(String table) {
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
      c.moveToFirst();
      return c.getLong(0);
    }
  }

  /** The first column of the query's rows. */
  protected static List<String> column(String sql) {
    List<String> out = new ArrayList<>();
    try (Cursor c = database().rawQuery(sql, null)) {
      while (c.moveToNext()) out.add(c.getString(0));
    }
    return out;
  }

  protected void click(int id) {
    View view = activity.findViewById(id);
    if (view == null) throw new AssertionError("no view " + context().getResources().getResourceEntryName(id));
    view.performClick();
    settle();
  }

  /** The texts of the visible text views under root. */
  protected static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }

  /** The window of the dialog shown under tag. */
  protected View dialog(String tag) {
    DialogFragment shown = (DialogFragment) fragment(tag);
    if (shown == null) throw new AssertionError("no dialog " + tag);
    return shown.getDialog().getWindow().getDecorView();
  }

  protected static ListView list(View view) {
    if (view instanceof ListView) return (ListView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView found = list(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** The list of the popup shown last. */
  protected static ListView popupList() {
    List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
    return list(roots.get(roots.size() - 1));
  }

  protected static void pickRow(ListView list, int row) {
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    settle();
  }

  protected Fragment fragment(String tag) {
    settle();
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /** The system's share sheet, which a device always has. */
  protected static void shareSheet() {
    ResolveInfo chooser = new ResolveInfo();
    chooser.activityInfo = new ActivityInfo();
    chooser.activityInfo.packageName = "android";
    chooser.activityInfo.name = "ChooserActivity";
    shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
  }

  /** Lets millis of the clock pass, in steps, as the tutorials' polling needs. */
  protected static void advance(long millis) {
    for (long t = 0; t < millis; t += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      settle();
    }
  }

  /** Lays the view out and lets the click guard's 300 ms pass, as between a user's taps. */
  protected static <T extends View> T laidOut(T view) {
    view.measure(1000, 2000);
    view.layout(0, 0, 1000, 2000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return view;
  }

  /** Adds to out the views under v that are of type. */
  protected static <T extends View> void find(View v, Class<? extends T> type, List<T> out) {
    if (type.isInstance(v)) out.add(type.cast(v));
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      find(((ViewGroup) v).getChildAt(i), type, out);
    }
  }

  /** The setting under key on the settings screen under view. */
  protected static PreferenceItemView pref(View view, String key) {
    if (view instanceof PreferenceItemView && key.equals(((PreferenceItemView) view).getKey())) return (PreferenceItemView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      PreferenceItemView found = pref(((ViewGroup) view).getChildAt(i), key);
      if (found != null) return found;
    }
    return null;
  }

  /** A touch where a finger on the screen would give it, through the window. */
  protected static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    int[] at = new int[2];
    view.getLocationInWindow(at);
    MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
    view.getRootView().dispatchTouchEvent(event);
    event.recycle();
  }

  /** Draws the window frame by frame for a second, as the screen would: the drawer slides on draws. */
  protected void frames() {
    View root = activity.getWindow().getDecorView();
    for (int i = 0; i < 50; i++) {
      root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /** Taps the button of the dialog shown under tag. */
  protected void press(String tag, int button) {
    ((AppDialog) ((DialogFragment) fragment(tag)).getDialog()).getActionButton(button).performClick();
    settle();
  }

  /** Taps the positive button of the dialog shown under tag. */
  protected void confirm(String tag) {
    press(tag, AppDialog.POSITIVE);
  }

  /** Opens the misc tab, then taps each of fields in turn. */
  protected void openMisc(int... fields) {
    activity.bottomBar.setSelectedItemId(R.id.misc_button);
    settle();
    for (int field : fields) click(field);
  }

  /** The logging tab's bubbles. */
  protected ViewGroup bubbles() {
    activity.bottomBar.setSelectedItemId(R.id.log_button);
    settle();
    return activity.findViewById(R.id.logging_view);
  }

  /** Opens the form under button and types the name into it. */
  protected void openForm(int button, String name) {
    click(button);
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
  }

  /** Applies the open form and goes back from it. */
  protected void apply() {
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
  }

  /** Opens the form under button, names the entry and applies it. */
  protected void newEntry(int button, String name) {
    openForm(button, name);
    apply();
  }

  /** A category from its form, its colour left as the form gives it. */
  protected void newCategory(String name) {
    newEntry(R.id.fab_cat, name);
  }

  /** Picks date in the date field's picker. */
  protected void pickDate(int field, org.joda.time.LocalDate date) {
    click(field);
    pickDate(date);
  }

  /** Picks date in the date picker shown. */
  protected void pickDate(org.joda.time.LocalDate date) {
    Dialog picker = ((DialogFragment) fragment("PICK_DATE_VIEW")).getDialog();
    ((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    ((AppDialog) picker).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
  }

  /** Sets the time field to hour:minute through its picker. */
  protected void time(int field, int hour, int minute) {
    click(field);
    pickTime(hour, minute);
  }

  /** Sets the time field of a form under another form (which has one of its id) through its picker. */
  protected void time(View field, int hour, int minute) {
    field.performClick();
    settle();
    pickTime(hour, minute);
  }

  private void pickTime(int hour, int minute) {
    Dialog picker = ((DialogFragment) fragment("PICK_TIME_VIEW")).getDialog();
    TimePicker t = picker.findViewById(R.id.time_picker);
    t.setHour(hour);
    t.setMinute(minute);
    ((AppDialog) picker).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
  }

  /** Answers the picker the last click started with the file; the picker's intent. */
  protected Intent pick(File file) {
    ShadowActivity shadow = shadowOf(activity);
    Intent started = shadow.getNextStartedActivityForResult().intent;
    shadow.receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    settle();
    return started;
  }

  /** From the open task form, attaches a file name holding text to the task's note and goes back to the task. */
  protected void attach(String name, String text) throws java.io.IOException {
    click(R.id.note_container);
    File file = new File(context().getCacheDir(), name);
    java.nio.file.Files.write(file.toPath(), text.getBytes());
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    pickRow(list(dialog("MENU_DLG")), 0);
    pick(file);
    shadowOf(activity).clickMenuItem(R.id.apply_button); // the note, back to the task's form
    settle();
  }

  /** Opens a new reminder's form, notifications and exact alarms allowed. */
  protected void newReminder() {
    allowReminders();
    click(R.id.fab_reminder);
  }

  /** Notifications and exact alarms allowed, as a user grants them. */
  protected static void allowReminders() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
  }

  /** The first category row's menu button opens the category's pane in the drawer. */
  protected void openCategoryPane() {
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    laidOut((ListView) activity.findViewById(R.id.cat_list)).getChildAt(0).findViewById(R.id.cat_menu_button).performClick();
    settle();
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** Scrolls to the block, long-presses it and drags it 30 minutes later on the day timeline. */
  protected static void dragHalfAnHourLater(SchedDayActSchTimeLineView day, SchedDayActSchTimeLineView.Block block) {
    day.adapter.scrollView.scrollTo(0, block.top - 40); // the user scrolls up to the block
    settle();
    float x = day.getWidth() * 0.75f;
    float y = (block.top + block.bottom) / 2f;
    touch(day, MotionEvent.ACTION_DOWN, x, y);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // a long press picks the block up
    touch(day, MotionEvent.ACTION_MOVE, x, y + 30 * day.minutesPerPixel);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    touch(day, MotionEvent.ACTION_UP, x, y + 30 * day.minutesPerPixel);
    settle();
  }

  /** An activity measured in a quantity of 5 units, from the form under button. */
  protected void quantityActivity(int button, String name, String unit) {
    openForm(button, name);
    ((Spinner) activity.findViewById(R.id.measure_spinner)).setSelection(2);
    settle();
    ((TextView) activity.findViewById(R.id.quantity_edit)).setText("5");
    ((TextView) activity.findViewById(R.id.unit_edit)).setText(unit);
    apply();
  }

  /** A scheduled activity from its form, once or daily, from hour:minute to endHour:endMinute. */
  protected void scheduled(String name, int hour, int minute, int endHour, int endMinute, boolean daily) {
    openForm(R.id.fab_act_sch, name);
    time(R.id.start_time_range_field, hour, minute);
    time(R.id.end_time_range_field, endHour, endMinute);
    if (daily) ((CompoundButton) activity.findViewById(R.id.repeat_switch)).performClick();
    apply();
  }
}
