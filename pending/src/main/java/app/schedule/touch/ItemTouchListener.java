/*
 * Ends an item drag when the finger lifts and scrolls the schedule to the lift point's Y, but
 * ignores every touch while the owner's scroll view is scrolling.
 */
package app.schedule.touch;

import android.view.MotionEvent;
import android.view.View;

public final class ItemTouchListener
    implements View.OnTouchListener {

  public final SchedDayTouchHandler owner;

  public ItemTouchListener(SchedDayTouchHandler owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Ignore scrolling view
    if (owner.scrollView.isScrolling()) {
      return false;
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_UP:
        owner.onDragEnd();
        owner.scrollToTime(event.getY());
        break;
    }
    return true;
  }
}
