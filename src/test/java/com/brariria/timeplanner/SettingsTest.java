/*
 * Drives the settings screens of a Robolectric-run app through its own views and checks the stored
 * preference, the database rows and the alarms that follow. Most tests open a screen with
 * openMisc, click a PreferenceItemView found by key and pick a row of its dialog's list. They then
 * go back to the control tab and open a form whose starting values must reflect that pick. The
 * tutorial test walks each script of TUTORIAL_WALKS: it starts that tutorial from the tutorials
 * dialog, and userDoes performs each action on the topmost window. shown finds the visible view
 * that each action targets.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.prefs.PrefItem;
import app.settings.AppSettings;
import org.joda.time.LocalDate;
import com.brariria.timeplanner.view.dialogs.TutorialsDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    // Clicks row 1 through the list's own item-click path, as a tap would, so the preference's
    // listener receives position 1 and its id.
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    settle();
    // Row 1 is expected to store 2 and to show that row's text as the summary, and the pick must
    // also close the dialog.
    assertEquals(2, (int) AppSettings.firstDayWeekPref.get());
    assertEquals(list.getItemAtPosition(1).toString(), firstDay.getSummary().toString());
    assertTrue(!((DialogPreference) firstDay).dialog.isShowing());
  }

  @Test
  public void theDefaultReminderKindIsTheKindOfANewReminder() {
    openMisc(R.id.def_values_field, R.id.def_rem_field);
    // The sound setting must exist on the default-reminder screen before the kind list is used.
    assertNotNull(pref(fragment("PREF_DEF_REM_F").requireView(), "notifSound"));
    PreferenceItemView kind = pref(fragment("PREF_DEF_REM_F").requireView(), "remSmpType");
    kind.performClick();
    ListView list = ((DialogPreference) kind).dialog.listView;
    // Row 3 of the kind list is picked; the check below expects a different position in the form's
    // spinner, so list rows and spinner positions are not the same numbering.
    list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
    settle();
    // The new reminder is opened only after returning to the control tab, so the form is built
    // after the default was stored.
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    newReminder();
    // Entry 3 (countdown) stores kind 2, the third of the form's kinds.
    assertEquals(2, ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).getSelectedItemPosition());
  }

  @Test
  public void theLastUsedDurationIsTheLengthOfANewScheduledActivity() {
    clockAt(12, 0); // a new activity starts at the next hour, 13:00
    newCategory("Sport");
    // One 45-minute activity (9:00 to 9:45) makes 45 minutes the last used duration.
    scheduled("Run", 9, 0, 9, 45, false);
    newActivityWithDefaults("actSchTime", 0); // Last used
    String end = ((TextView) activity.findViewById(R.id.end_time_range_field)).getText().toString();
    // 13:00 plus the last 45 minutes gives 13:45, shown in 12-hour form as "1 : 45". Characters
    // outside printable ASCII are stripped first, so marks inside the formatted time cannot break
    // the match.
    assertTrue(end, end.replaceAll("[^ -~]", "").contains("1 : 45"));
    apply();
    try (Cursor c = database().rawQuery(
        "SELECT start_time_or_part_of_day, end_time_or_value FROM scheduled_activity WHERE name = ?", new String[] {"Swim"})) {
      assertTrue(c.moveToFirst());
      // Times are stored as minutes of the day: 13 * 60 = 780 for the start and 780 + 45 = 825 for
      // the end.
      assertEquals(13 * 60, c.getInt(0));
      assertEquals(13 * 60 + 45, c.getInt(1));
    }
  }

  /** Picks row of each default of a new scheduled activity in turn, then opens a new activity "Swim". */
  private void newActivityWithDefaults(Object... keysAndRows) {
    // Both the defaults screen and its scheduled-activity page are opened before any preference
    // key is looked up.
    openMisc(R.id.def_values_field, R.id.def_act_sch_field);
    // Arguments come in pairs of preference key and row number, so an odd count would fail on the
    // missing row.
    for (int i = 0; i < keysAndRows.length; i += 2) {
      PreferenceItemView item = pref(fragment("PREF_DEF_ACT_SCH_F").requireView(), (String) keysAndRows[i]);
      item.performClick();
      pickRow(((DialogPreference) item).dialog.listView, (Integer) keysAndRows[i + 1]);
    }
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    // The form is opened only after every default is picked, so it opens with those values.
    openForm(R.id.fab_act_sch, "Swim");
  }

  @Test
  public void theLastUsedDurationIsTheLengthOfANewActivityMeasuredByTime() {
    newCategory("Sport");
    scheduled("Run", 9, 0, 9, 45, false);
    // The measure is set before the duration, both in one pass over the defaults screen.
    newActivityWithDefaults("actSchMeasure", 2, "actSchTime", 0); // Time, Last used
    // With Time as the measure, the last used 45 minutes appear as 0 hours and 45 minutes in the
    // duration fields.
    assertEquals("0", ((TextView) activity.findViewById(R.id.hour_edit)).getText().toString());
    assertEquals("45", ((TextView) activity.findViewById(R.id.minute_edit)).getText().toString());
  }

  @Test
  public void theLastUsedMeasureIsTheMeasureOfANewActivity() {
    newCategory("Sport");
    newActivityWithDefaults("actSchMeasure", 2); // Time
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("40");
    apply();
    // The second form opens with Last used, so its stored measure can only match the first
    // activity if the previous choice carried over.
    newActivityWithDefaults("actSchMeasure", 0); // Last used: Time
    ((TextView) activity.findViewById(R.id.hour_edit)).setText("0");
    ((TextView) activity.findViewById(R.id.minute_edit)).setText("50");
    apply();
    // Time (1), the first 1 h (as it opens) 40 min, the second 50 min
    assertEquals(Arrays.asList("1 100", "1 50"), column("SELECT measure || ' ' || end_time_or_value FROM scheduled_activity"));
  }

  @Test
  public void theLastUsedKindIsTheKindOfANewActivityReminder() {
    // Notifications and exact alarms are granted before any reminder form opens, so saving a
    // reminder meets no permission prompt.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: repeating reminders are paid
    clockAt(12, 0); // the activities start at 13:00, on today
    openMisc(R.id.def_values_field, R.id.def_rem_field);
    PreferenceItemView kind = pref(fragment("PREF_DEF_REM_F").requireView(), "remActType");
    kind.performClick();
    pickRow(((DialogPreference) kind).dialog.listView, 0); // Last used
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    newCategory("Sport");
    // Only Run's reminder kind is set by hand to spinner position 2. Swim's reminder is applied as
    // it opens, so both rows hold 2 only if Last used carried Run's kind over.
    for (String name : new String[] {"Run", "Swim"}) {
      openForm(R.id.fab_act_sch, name);
      click(R.id.add_rem_field);
      if (name.equals("Run")) ((android.widget.Spinner) activity.findViewById(R.id.rem_kind_spinner)).setSelection(2); // at an interval
      settle();
      apply(); // the reminder's form
      // The second apply saves the activity that owns the reminder.
      apply();
    }
    assertEquals(Arrays.asList("2", "2"), column("SELECT type FROM activity_reminder")); // Swim's opened on Run's kind
  }

  @Test
  public void eventAsTheDefaultMeasureMakesANewScheduledAndLoggedActivityAnEvent() {
    newCategory("Sport");
    // Row 5 of the measure list is Event; the activity is applied without any other input.
    newActivityWithDefaults("actSchMeasure", 5); // Event
    apply();
    // The logged-activity defaults have their own screen and key, so Event must be set there as
    // well.
    openMisc(R.id.def_values_field, R.id.def_act_log_field);
    PreferenceItemView measure = pref(fragment("PREF_DEF_ACT_LOG_F").requireView(), "actLogMeasure");
    measure.performClick();
    pickRow(((DialogPreference) measure).dialog.listView, 5); // Event
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    newEntry(R.id.fab_act_log, "Party");
    // Both tables must hold the same stored value for Event.
    assertEquals(Arrays.asList("10"), column("SELECT measure FROM scheduled_activity")); // the forms' Event
    assertEquals(Arrays.asList("10"), column("SELECT measure FROM logged_activity"));
  }

  @Test
  public void aNewReminderShowsItsTimeIsStoredAndSetsAnAlarm() {
    newReminder();
    // The reminder's minute of day is read from the form's presenter state rather than a fixed
    // clock, so the checks hold at any time of the run.
    int minute = ((app.presenter.EditState) ((com.brariria.timeplanner.view.fragments.inputs.RemSmpInputFragment)
        fragment("REM_SMP_INPUT_VIEW")).presenter.state).edited.minuteOfDay;
    String time = ((TextView) activity.findViewById(R.id.time_field)).getText().toString().replaceAll("[^ -~]", "");
    // minuteOfDay is turned into 12-hour text. For 810, 810 / 60 = 13, then (13 + 11) % 12 + 1 =
    // 1, and 810 % 60 = 30 padded to "30", giving "1 : 30". Hour 0 gives (0 + 11) % 12 + 1 = 12.
    assertTrue(time, time.contains(((minute / 60 + 11) % 12 + 1) + " : " + String.format("%02d", minute % 60)));
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call mom");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT name, start_time FROM simple_reminder", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Call mom", c.getString(0));
      // The stored start_time is the same minute of day the form showed.
      assertEquals(minute, c.getInt(1));
    }
    assertNotNull(reminderAlarm());
  }

  @Test
  public void aReminderMadeAt2330IsSetForMidnightOfTheNextDay() {
    clockAt(23, 30);
    newReminder();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Call mom");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // At 23:30 the reminder's default time passes midnight, so the alarm is expected at the start
    // of tomorrow in the default time zone.
    assertEquals(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().getMillis(), reminderAlarm().getTriggerAtMs());
  }

  @Test
  public void aTutorialTappedInTheListStartsAgainWhenItWasDone() {
    // The first tutorial is marked done before the tap, so the test covers restarting a finished
    // tutorial rather than starting a new one.
    AppSettings.tutCreateCatsPref.set(true);
    openMisc(R.id.tutorials_field);
    ListView list = list(((androidx.fragment.app.DialogFragment) fragment("TUTORIALS_DLG")).getDialog().getWindow().getDecorView());
    list.performItemClick(list.getChildAt(0), 0, 0);
    settle();
    assertTrue(androidx.activity.m_2.D0().isChecked());
  }

  /**
   * What a new user does in each tutorial of the list: "ok" taps the OK of the card or hint shown,
   * "tap:id" touches the spotlighted view through the overlay ("hold:id" long), "type:name" types
   * the name and the keyboard's done, "apply" applies the form and leaves it, "pick:TAG" taps the
   * first item of that dialog, "row:TAG" the first row of its list, "allow" grants what the system
   * asks (notifications, exact alarms), "tab" swipes the pager shown to its next page, "back" goes
   * back, "cancel:TAG" closes that dialog ("confirm:TAG" confirms it), "up" touches the toolbar's up
   * button, "swipe:id" drags that row across, "wait" lets a moment pass; "*n" repeats. "hold:id:n"
   * holds the n-th child of that view, "menu:id" taps that item of the popup menu shown.
   */
  private static final Object[][] TUTORIAL_WALKS = {
      {AppSettings.tutCreateCatsPref, "hold:fab_expand_menu_button tap:fab_cat type:Sport tap:frag_icon_grid_field"
          + " pick:ICON_GRID_DLG ok ok apply wait wait ok row:CREATE_CATS_DLG confirm:CREATE_CATS_DLG ok"},
      {AppSettings.tutManageCatsPref, "ok*4 tap:cat_menu_button ok ok ok back"},
      {AppSettings.tutScheduleTasksPref, "tap:cat_title tap:drawer_item_task_field tap:act_field ok tap:apply_button back"
          + " tap:act_field ok ok tap:apply_button back tap:apply_button back hold:fab_expand_menu_button tap:fab_act_sch"
          + " tap:new_task_field cancel:INPUT_TASK_DLG tap:pin_task_button cancel:TASKS_PIN_VIEW tap:apply_button back ok"},
      {AppSettings.tutCreateSchActsPref, "tap:log_button ok hold:fab_expand_menu_button tap:fab_act_sch type:Run"
          + " tap:parent_field row:CAT_PIN_VIEW ok*5 tap:repeat_switch ok tap:note_container back allow tap:add_rem_field"
          + " tap:apply_button back tap:apply_button cancel:PRO_GET_DLG back ok"},
      {AppSettings.tutSchedulePref, "ok*12 tab ok ok"},
      {AppSettings.tutCreateTasksPref, "tap:cat_logo_img tap:drawer_list_header_field type:Run tap:priority_2"
          + " tap:one_more_button type:Swim tap:offset_2 ok ok apply ok hold:fab_expand_menu_button"
          + " tap:fab_expand_menu_button type:Read tap:parent_field row:CAT_PIN_VIEW apply ok"},
      {AppSettings.tutManageTasksPref, "tap:cat_logo_img ok*3 tap:drawer_item_task_checkbox tap:drawer_item_task_field"
          + " tap:share_button ok up swipe:drawer_item_drag_container confirm:DELETE_ENTRY_VIEW ok back"},
      {AppSettings.tutCreateLogActsPref, "tap:log_button ok ok hold:logging_view:0 menu:plus_button apply ok"
          + " tap:filter_button tap:completed_toggle_group_no_button back hold:fab_expand_menu_button tap:fab_act_log"
          + " apply ok tap:cat_menu_button tap:drawer_info_num_log_acts ok"},
      {AppSettings.tutStatPref, "ok ok hold:stat_sch_pager back ok tap:stat_date_field cancel:PICK_DATE_VIEW ok tab ok tab ok"
          + " tap:fab_expand_menu_button tap:apply_button ok back"},
      {AppSettings.tutLoggingPref, "tap:log_button ok*6 tap:sort_button cancel:SORT_DLG ok tap:filter_button back ok tab tab ok ok"},
  };

  @Test
  public void tutorialsOfTheListAreWalkedToTheirEndAndStayDone() {
    for (Object[] walk : TUTORIAL_WALKS) {
      PrefItem.BoolPref tutorial = (PrefItem.BoolPref) walk[0];
      openMisc(R.id.tutorials_field);
      ListView list = list(dialog("TUTORIALS_DLG"));
      // The row is the tutorial's index in TutorialsDialog.TUTORIALS, so the walks need not be
      // listed in the dialog's order.
      int row = Arrays.asList(TutorialsDialog.TUTORIALS).indexOf(tutorial);
      list.performItemClick(list.getChildAt(row), row, row);
      // Advances 1500 ms after the tap before the first scripted action.
      advance(1500);
      for (String action : ((String) walk[1]).split(" ")) {
        // Splitting on ':' and '*' gives ["hold", "logging_view", "0"] for "hold:logging_view:0"
        // and ["ok", "4"] for "ok*4". The repeat count is then read from step[1].
        String[] step = action.split("[:*]");
        // An action without '*' runs once; "ok*4" runs userDoes four times with step ["ok", "4"].
        for (int n = action.contains("*") ? Integer.parseInt(step[1]) : 1; n > 0; n--) {
          try {
            userDoes(step);
          } catch (RuntimeException | AssertionError e) {
            // A failure is rethrown with the tutorial's key and the action text, so a broken walk
            // names the step where it stopped.
            throw new AssertionError(tutorial.key + " at " + action, e);
          }
        }
      }
      assertFalse(tutorial.key, androidx.activity.m_2.D0().isChecked());
      // The tutorial's preference must be true once its whole script has run.
      assertTrue(tutorial.key, tutorial.get());
    }
    // Runs after all walks; the category row is checked only by name, so it has to come from one
    // of the earlier walks.
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT color, icon_res FROM category WHERE name = 'Work'", null)) {
      assertTrue(c.moveToFirst()); // the default category picked in the create-categories dialog, with its icon and colour
      assertEquals(0xff1e88e5, c.getInt(0));
      assertEquals("icl_worker", c.getString(1));
    }
  }

  /**
   * Performs one scripted action, then draws frames and lets 800 ms pass, so the next action sees
   * the screen that this one produced. Unknown action names do nothing but that wait.
   */
  private void userDoes(String[] step) {
    List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
    // Only the last window view, the topmost, is searched, so hints, dialogs and popups over the
    // activity are found instead of the views beneath them.
    View root = windows.get(windows.size() - 1);
    switch (step[0]) {
      case "ok":
        shown(root, R.id.tutorial_ok_button).performClick();
        break;
      case "tap":
      case "hold":
        // shown throws when no overlay is visible, so a tap or hold outside a hint fails the walk.
        shown(root, R.id.tutorial_container); // a hint's overlay, through which the user taps
        // The step's name is turned into an id of the app's package at run time; a name with no id
        // gives 0 and fails in shown.
        View view = shown(root, context().getResources().getIdentifier(step[1], "id", context().getPackageName()));
        // A third part picks a child by index: "hold:logging_view:0" holds the first child of
        // logging_view.
        if (step.length > 2) view = ((android.view.ViewGroup) view).getChildAt(Integer.parseInt(step[2]));
        // Raw down and up events at the view's centre reach the overlay and the view's touch
        // handling as a real finger would; for hold, 800 ms pass between them so it counts as a
        // long press.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        if (step[0].equals("hold")) advance(800);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        break;
      case "type":
        TextView name = (TextView) shown(root, R.id.input_field);
        name.setText(step[1]);
        // Sending IME done after setText runs the field's editor action, as the keyboard's done
        // key would.
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        break;
      case "apply":
        apply();
        break;
      case "pick":
        shown(dialog(step[1]), R.id.icon_grid_item).performClick();
        break;
      case "up":
        // The up button is taken as the first shown ImageButton inside the toolbar.
        View up = shown(activity.findViewById(R.id.toolbar), android.widget.ImageButton.class);
        touch(up, MotionEvent.ACTION_DOWN, up.getWidth() / 2f, up.getHeight() / 2f);
        touch(up, MotionEvent.ACTION_UP, up.getWidth() / 2f, up.getHeight() / 2f);
        break;
      case "swipe":
        View row = shown(root, context().getResources().getIdentifier(step[1], "id", context().getPackageName()));
        // The finger goes down at 10% of the row's width, then moves in steps to 90% with 20 ms
        // between moves, and lifts at 90%, so the drag is seen as a swipe across.
        for (int x = 1; x <= 9; x++) {
          touch(row, x == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, row.getWidth() * x / 10f, row.getHeight() / 2f);
          shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        touch(row, MotionEvent.ACTION_UP, row.getWidth() * 9 / 10f, row.getHeight() / 2f);
        break;
      case "row":
        pickRow(laidOut(list(dialog(step[1]))), 0);
        break;
      case "allow": // notifications and exact alarms, as the system's prompts ask
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        break;
      case "tab":
        ViewPager pager = (ViewPager) shown(root, ViewPager.class);
        // Passing true scrolls smoothly to the next page, as a swipe would.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        break;
      case "back":
        activity.onBackPressed();
        break;
      case "confirm":
        confirm(step[1]);
        break;
      case "menu":
        ListView menu = popupList();
        int item = context().getResources().getIdentifier(step[1], "id", context().getPackageName());
        for (int i = 0; i < menu.getCount(); i++) {
          // Popup items are matched by menu item id, not by position, so the script stays valid if
          // the menu order changes.
          if (((android.view.MenuItem) menu.getItemAtPosition(i)).getItemId() == item) pickRow(menu, i);
        }
        break;
      case "cancel":
        ((androidx.fragment.app.DialogFragment) fragment(step[1])).getDialog().cancel();
        break;
    }
    frames(); // the drawer slides on the screen's draws
    advance(800);
  }

  /** The first view under root shown on the screen that has the id (an Integer) or is of the class. */
  private static View shown(View root, Object idOrType) {
    // Collects every view under root, then returns the first that is on screen and matches.
    // idOrType's runtime type chooses between a class test and an id test, and an id must be
    // passed as an Integer.
    List<View> views = new ArrayList<>();
    find(root, View.class, views);
    for (View v : views) {
      if (v.isShown() && (idOrType instanceof Class ? ((Class<?>) idOrType).isInstance(v) : v.getId() == (Integer) idOrType)) return v;
    }
    // Failing here stops the walk with the missing id or class in the message.
    throw new AssertionError("nothing shown for " + idOrType);
  }
}
