/*
 * Touch listener for the scroll view. While scrolling is unlocked it consumes every event, which
 * keeps the scroll view's own touch handling from running, and on finger lift it clears the
 * selection and records the lifted y as the selected time; while locked it returns false so the
 * scroll view handles the event.
 */
package app.schedule.touch;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {

    public final ScheduleTouchBase base;

    public ScrollTouchListener(final ScheduleTouchBase base) {
        this.base = base;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (!base.scrollView.isScrollLocked()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Clears the selection before storing the new minute.
                base.onDragEnd();
                base.onDragUpdate(event.getY());
            }
            return true;
        }
        return false;
    }
}
