package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import java.time.Duration;
import org.junit.Test;

/** The logging tab: the bubbles of the scheduled and logged activities, started and stopped by a tap. */
public class LoggingTest extends AppTest {

  @Test
  public void aScheduledActivityFromTheActionsMenuBecomesABubble() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_sch, "Run");
    assertEquals(1, count("scheduled_activity"));
    assertTrue(texts(bubbles()).get(0).startsWith("Run"));
  }

  @Test
  public void tappingABubbleStartsItAndTappingAgainLogsTheTime() {
    clockAt(12, 0); // the three minutes stay within the day
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_act_sch, "Run");
    ViewGroup bubbles = bubbles();
    bubbles.getChildAt(0).performClick();
    settle();
    passTime(Duration.ofMinutes(3).toMillis());
    bubbles.getChildAt(0).performClick();
    settle();
    assertEquals(1, count("logged_activity"));
    assertTrue(texts(bubbles).get(0).contains("3m"));
  }
}
