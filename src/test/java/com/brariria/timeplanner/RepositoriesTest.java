package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.Spinner;
import android.widget.TextView;
import app.schedule.ActSchEntry;
import app.schedule.Caches;
import app.schedule.SlotScheduler;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** Entries written from their forms, backed up, restored and read back into memory. */
public class RepositoriesTest extends AppTest {

  @Before
  public void allowReminders() {
    shadowOf((Application) context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
  }

  /** Backs the database up and restores it at once: the restore reloads every repository. */
  private void backupAndRestore() {
    File file = new File(context().getCacheDir(), "repositories.db");
    openMisc(R.id.data_field, R.id.backup_field);
    pick(file);
    click(R.id.restore_field);
    pick(file);
    confirm("CONFIRM_DLG");
  }

  @Test
  public void aScheduledQuantityWithItsUnitAndAReminderIsStoredAndReadBack() {
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Sport");
    apply();
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    click(R.id.fab_act_sch);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Run");
    Spinner measure = activity.findViewById(R.id.measure_spinner);
    measure.getOnItemSelectedListener().onItemSelected(measure, null, 2, 2);
    click(R.id.add_rem_field);
    apply();
    ((TextView) activity.findViewById(R.id.quantity_edit)).setText("5");
    ((TextView) activity.findViewById(R.id.unit_edit)).setText("km");
    apply();
    backupAndRestore();
    ActSchEntry run = SlotScheduler.activeBlocks.valueAt(0);
    assertEquals(2, run.flags);
    assertEquals(5, run.id2);
    assertEquals("km", run.getLabelText());
    assertEquals(run.id, Caches.groupCache.valueAt(0).entryId);
  }
}
