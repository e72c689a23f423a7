/*
 * Handles touches on the note drawer's header. It forwards move and up events to the drag list
 * while a drag is under way, and it passes every event to the drawer's gesture detector.
 */
package app.drawer;

import android.view.MotionEvent;
import android.view.View;

public final class DrawerTouchListener
        implements View.OnTouchListener {

    public final NoteListDrawer drawer;

    public DrawerTouchListener(final NoteListDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final NoteListDrawer drawer = this.drawer;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On each down, contentView's ancestors are asked not to intercept, so the header
            // keeps the whole gesture.
            drawer.contentView.requestDisallowInterceptTouchEvent(true);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && drawer.presenter.lastDate != -1L) {

            drawer.dragList.dispatchTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && drawer.presenter.lastDate != -1L)
        {
            drawer.dragList.dispatchTouchEvent(event);
        }

        drawer.gestureDetector.onTouchEvent(event);
        // Returns true for every event, so the header receives the rest of each gesture.
        return true;
    }

}
