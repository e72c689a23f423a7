/*
 * Tests the home-screen action grid from setup to tap. configureFirstCell makes a widget through
 * Robolectric's shadow widget manager and runs the configuration activity for that widget's id. It
 * sets cell 0 to a row of the action menu and applies, calls onUpdate as the home screen would,
 * taps cell 0 and returns the intent that tap starts. The tests then hand that intent to the
 * running activity through newIntent, or to a fresh MainActivity as a cold start. Each test checks
 * which form or schedule page appears.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import app.settings.AppSettings;
import com.brariria.timeplanner.platform.receivers.ActionGridWidget;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.activities.WidgetActionGridConfigActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home-screen action grid: its configuration and the cells that start the app. */
public class WidgetTest extends AppTest {

  /** Cell 0 set to the action in row of the action list and applied; the intent its tap starts. */
  private Intent configureFirstCell(int row) {
    AppWidgetManager home = AppWidgetManager.getInstance(context());
    // The returned id is the one the configuration screen receives through EXTRA_APPWIDGET_ID.
    int id = shadowOf(home).createWidget(ActionGridWidget.class, R.layout.widget_action_grid);
    ActivityController<WidgetActionGridConfigActivity> config = Robolectric.buildActivity(
        WidgetActionGridConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    WidgetActionGridConfigActivity screen = config.get();
    // Robolectric keeps widgets per manager instance; the screen's manager learns of this one.
    AppWidgetProviderInfo info = new AppWidgetProviderInfo();
    info.provider = new ComponentName(context(), ActionGridWidget.class);
    info.initialLayout = R.layout.widget_action_grid;
    shadowOf(AppWidgetManager.getInstance(screen)).addBoundWidget(id, info);
    ((GridView) screen.findViewById(R.id.widget_cells_grid)).performItemClick(null, 0, 0);
    // The action button opens the MENU_DLG dialog, whose list holds the actions that can be given
    // to the cell.
    screen.findViewById(R.id.action_button).performClick();
    settle();
    DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MENU_DLG");
    pickRow(list(menu.getDialog().getWindow().getDecorView()), row);
    screen.findViewById(R.id.apply_button).performClick();
    settle();
    // Apply has to end the screen with RESULT_OK, or the home screen would not keep the widget.
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    config.close();
    // The home screen draws the widget again, as APPWIDGET_UPDATE has it do.
    new ActionGridWidget().onUpdate(context(), home, new int[] {id});
    // Taps cell 0 in the views drawn by onUpdate. Its intent is then taken from the application's
    // queue of started activities.
    shadowOf(home).getViewFor(id).findViewById(R.id.widget_cell_0).performClick();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void aCellSetToNewNoteOpensTheNoteFormOnTheRunningApp() {
    newCategory("Home");
    // Row 3 comes back as the TYPE extra 3 on the tap's intent.
    Intent tap = configureFirstCell(3);
    assertEquals(3, tap.getIntExtra("TYPE", -1));
    // newIntent hands the tap to the MainActivity that is already running, not to a new one.
    controller.newIntent(tap);
    assertNotNull(fragment("NOTE_INPUT_VIEW"));
  }

  @Test
  public void aCellOpensItsFormFromAColdStartOverTheStartPage() {
    newCategory("Home");
    Intent tap = configureFirstCell(0);
    // The running activity is closed first, so the tap's intent starts MainActivity from scratch
    // as its launch intent.
    controller.close();
    controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
    activity = controller.get();
    settle();
    assertNotNull(fragment("TASK_INPUT_VIEW"));
    // The start page (main view 12: logging) lies under the form.
    assertEquals("LOGGING_VIEW", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
  }

  @Test
  public void theMonthScheduleCellOpensTheMonthPage() {
    // Row 7 is the month-schedule action that the test name refers to.
    Intent tap = configureFirstCell(7);
    controller.newIntent(tap);
    settle();
    assertEquals(21, (int) AppSettings.scheduleLastPagePref.get());
    ViewPager pager = activity.findViewById(R.id.schedule_pager);
    // The pager must show its item 1, and it must be on screen, not just set.
    assertEquals(1, pager.getCurrentItem());
    assertTrue(pager.isShown());
  }
}
