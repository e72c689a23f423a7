package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.assetpack.TaskUtils;
import app.schedule.NameTable;
import java.util.Arrays;
import org.junit.Test;

/** Units (paid to rename): made on the scheduled-activity form, renamed and deleted from the search filter's popup. */
public class UnitsTest extends AppTest {

  /** Long-presses the unit's button in the filter form's scheduled-activities section and picks a popup row. */
  private void pickFromPopup(String unit, int row) {
    View form = fragment("FILTER_VIEW").requireView();
    for (View button : form.findViewById(R.id.quantity_unit_toggle_group).getTouchables()) {
      if (((TextView) button).getText().toString().equals(unit)) button.performLongClick();
    }
    settle();
    pickRow(popupList(), row);
  }

  @Test
  public void aUnitIsRenamedAndAnotherDeletedFromItsPopup() {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: renaming a unit is paid
    newEntry(R.id.fab_cat, "Sport");
    quantityActivity(R.id.fab_act_sch, "Run", "km");
    quantityActivity(R.id.fab_act_sch, "Walk", "miles");
    click(R.id.fab_filter);
    fragment("FILTER_VIEW").requireView().findViewById(R.id.sch_act_filter_header_field).performClick();
    settle();
    ((ViewGroup) fragment("FILTER_VIEW").requireView().findViewById(R.id.act_sch_measure_toggle_group)).getChildAt(2).performClick(); // quantity
    settle();
    pickFromPopup("km", 0);
    ((TextView) dialog("RENAME_DLG").findViewById(R.id.rename_input)).setText("kilometres");
    confirm("RENAME_DLG");
    pickFromPopup("miles", 1);
    confirm("CONFIRM_DLG");
    assertEquals(Arrays.asList("kilometres"), NameTable.namesOf(2));
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT name FROM unit", null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      assertEquals("kilometres", c.getString(0));
    }
    assertEquals(Arrays.asList("kilometres"), texts(fragment("FILTER_VIEW").requireView().findViewById(R.id.quantity_unit_toggle_group)));
  }
}
