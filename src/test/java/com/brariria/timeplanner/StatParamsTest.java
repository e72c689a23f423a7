package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import org.joda.time.LocalDate;
import app.core.AppContext;
import org.junit.Test;

/** The statistics parameters. */
public class StatParamsTest extends AppTest {

  @Test
  public void theStatisticsParametersOpenFromTheActionButtonAndSetTheTimeUnit() {
    clockAt(12, 0); // the month shown and the month read here are one, whenever the test runs
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.stat_button);
    settle();
    click(R.id.fab_expand_menu_button);
    frames();
    assertTrue(activity.drawerLayout.isDrawerOpen(activity.panelLayout));
    assertEquals("STAT_PARAMS_VIEW", AppContext.getMainPresenter().getLabel());
    ((Spinner) activity.findViewById(R.id.time_unit_spinner)).setSelection(2); // month
    settle();
    click(R.id.apply_button);
    frames();
    LocalDate month = LocalDate.now().withDayOfMonth(1);
    assertTrue(texts(activity.findViewById(R.id.view_pager)).get(0).startsWith(month.toString()));
  }
}
