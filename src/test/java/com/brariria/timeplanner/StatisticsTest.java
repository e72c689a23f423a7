/*
 * Checks pinning an existing task to a scheduled activity while that activity's form is still open
 * and unsaved. The test makes a category and a "Shoes" entry, types "Run" into a new scheduled
 * activity, and picks "Shoes" in the pin dialog. It then checks that the typed name outlives the
 * dialog, and that Apply stores one task_pin row and a scheduled activity named "Run".
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.TextView;
import org.junit.Test;

/** Tasks pinned to a scheduled activity. */
public class StatisticsTest extends AppTest {

  @Test
  public void aTaskPinsToAScheduledActivity() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_expand_menu_button, "Shoes");
    click(R.id.fab_act_sch);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Run");
    click(R.id.pin_task_button);
    assertTrue(texts(dialog("TASKS_PIN_VIEW")).contains("Shoes"));
    pickRow(list(dialog("TASKS_PIN_VIEW")), 0);
    confirm("TASKS_PIN_VIEW");
    settle();
    // Opening and confirming the pin dialog must not clear the name typed before it.
    assertEquals("Run", ((TextView) activity.findViewById(R.id.input_field)).getText().toString());
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(1, count("task_pin"));
    try (Cursor c = database().rawQuery("SELECT name FROM scheduled_activity", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Run", c.getString(0));
    }
  }
}
