package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import app.assetpack.TaskUtils;
import app.chart.render.MonthView;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.joda.time.LocalDate;
import org.junit.Test;

/** The schedule's views: the weekly repeat of the scheduled-activity form, the month and day pages. */
public class ScheduleViewsTest extends AppTest {

  private void newEntry(int button, String name) {
    click(button);
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
  }

  private static void find(View v, Class<?> type, List<View> out) {
    if (type.isInstance(v)) out.add(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      find(((ViewGroup) v).getChildAt(i), type, out);
    }
  }

  /** The next month on the month page of the schedule tab, drawn once. */
  private MonthView nextMonth() {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    ((ViewPager) activity.findViewById(R.id.schedule_pager)).setCurrentItem(1);
    settle();
    ViewPager2 months = activity.findViewById(R.id.schedule_month_pager);
    months.setCurrentItem(months.getCurrentItem() + 1, false);
    settle();
    List<View> found = new ArrayList<>();
    find(activity.getWindow().getDecorView(), MonthView.class, found);
    for (View v : found) {
      if (((MonthView) v).currentDate.equals(LocalDate.now().withDayOfMonth(1).plusMonths(1))) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        return (MonthView) v;
      }
    }
    throw new AssertionError("no month view");
  }

  @Test
  public void aWeeklyRepeatShowsOnTheChosenDaysOfTheMonth() {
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
    MonthView month = nextMonth();
    Set<Integer> weekdays = new TreeSet<>();
    for (int d = 0; d < month.currentDate.dayOfMonth().getMaximumValue(); d++) {
      if (!((List<?>) month.getState().items.get(d)).isEmpty()) weekdays.add(month.currentDate.plusDays(d).getDayOfWeek());
    }
    assertEquals(Set.of(1, 3), weekdays);
  }
}
