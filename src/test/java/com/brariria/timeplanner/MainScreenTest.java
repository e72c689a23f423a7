/*
 * Checks the main activity right after start-up: its bottom bar, actions menu and drawer, that a
 * fresh start creates each listed table, and the soft-input mode after the activity is recreated.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import org.junit.Test;

/** The start: the main screen with its bottom bar, actions menu and drawer. */
public class MainScreenTest extends AppTest {

  @Test
  public void startShowsBottomBarActionsMenuAndDrawer() {
    assertTrue(activity.bottomBar.isShown());
    assertTrue(activity.bottomBar.getMenu().size() > 0);
    assertEquals(View.VISIBLE, activity.actionsMenu.getVisibility());
    // Opened without animation, so settling is enough before isDrawerOpen is checked.
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    assertTrue(activity.drawerLayout.isDrawerOpen(activity.panelLayout));
  }

  @Test
  public void freshStartCreatesEveryTable() {
    for (String table : new String[] {"category", "entry", "tag", "filter", "filter_schedule", "unit", "note",
        "task_pin", "task_accomplishment", "task", "scheduled_activity", "logged_activity", "timer",
        "running_bubble", "activity_reminder", "simple_reminder", "category_reminder", "recurrence_exclusion",
        "preference", "attachment"}) {
      // Any count, zero included, passes, so this checks only that each table can be counted.
      assertTrue(table, count(table) >= 0);
    }
  }

  @Test
  public void afterARotationTheKeyboardStillPansTheOpenTabScreen() {
    // recreate destroys and rebuilds the activity as a rotation does; the field must take the new
    // instance.
    controller.recreate();
    activity = controller.get();
    settle();
    // Masking keeps only the adjust bits, so other soft-input flags don't affect the comparison.
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
        activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
  }
}
