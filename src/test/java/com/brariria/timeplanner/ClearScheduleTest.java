package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;
import materialdialog.AppDialog;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The schedule header's clear button: the clear-schedule dialog removes what it says. */
public class ClearScheduleTest extends AppTest {

  /** The blocks on today's day timeline under v, or -1 where v holds none. */
  private static int blocksToday(View v) {
    if (v instanceof SchedDayActSchTimeLineView && ((SchedDayActSchTimeLineView) v).adapter.currentDay.equals(LocalDate.now())) {
      return ((SchedDayActSchTimeLineView) v).blocks.size();
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      int found = blocksToday(((ViewGroup) v).getChildAt(i));
      if (found >= 0) return found;
    }
    return -1;
  }

  @Test
  public void clearRemovesTodaysMeetingFromTheDatabaseAndTheDayView() {
    clockAt(12, 0); // the entries and today's pages on one date, whenever the test runs
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: clearing is for paid users
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Work");
    apply();
    click(R.id.fab_act_sch);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Meeting");
    time(R.id.start_time_range_field, 10, 0);
    time(R.id.end_time_range_field, 11, 30);
    apply();
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    assertEquals(1, blocksToday(activity.getWindow().getDecorView()));
    click(R.id.clear_button);
    ((AppDialog) ((DialogFragment) fragment("CLEAR_SCHEDULE_VIEW")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    assertEquals(0, count("scheduled_activity"));
    assertEquals(0, blocksToday(activity.getWindow().getDecorView()));
  }
}
