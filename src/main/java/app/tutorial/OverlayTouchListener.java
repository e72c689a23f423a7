/*
 * Touch filter for the tutorial spotlight: it consumes every touch except those made while the
 * overlay's pulse flag is set and falling inside bounds.
 */
package app.tutorial;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public final class OverlayTouchListener implements View.OnTouchListener {
  public final TutorialSpotlight overlay;
  public final RectF bounds;

  public OverlayTouchListener(final TutorialSpotlight overlay,
                              final RectF bounds) {
    this.overlay = overlay;
    this.bounds = bounds;
  }

  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    // Returning true consumes the event. For example, with pulse on and the point inside bounds it
    // returns false, and the event goes on to the view's normal handling.
    return !this.overlay.pulse || !this.bounds.contains(event.getX(), event.getY());
  }
}
