/*
 * Touch listener whose behavior is picked by kind. Kind 0 does for a TaskInputListView header what
 * DrawerTouchListener does for the note drawer, forwarding to the drag list while pendingItemId is
 * not -1. Any other kind treats the target as a Refreshable and tracks quick repeated taps.
 */
package app.drawer;

import android.view.MotionEvent;
import android.view.View;

import app.widgets.Refreshable;

public final class TouchDispatchListener
        implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchDispatchListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (kind) {
            case 0:
                // target must be a TaskInputListView when kind is 0, or the cast fails.
                final TaskInputListView tilw = (TaskInputListView) target;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tilw.contentView.requestDisallowInterceptTouchEvent(true);
                }

                if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                        && tilw.presenter.pendingItemId != -1L) {

                    tilw.dragList.dispatchTouchEvent(event);
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && tilw.presenter.pendingItemId != -1L)
                {
                    tilw.dragList.dispatchTouchEvent(event);
                }

                tilw.gestureDetector.onTouchEvent(event);
                return true;
            default:
                final Refreshable fsbv = (Refreshable) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    final long elapsedTime = System.currentTimeMillis() - fsbv.lastTapMillis;
                    // A gap over 300 ms, or a negative gap after the clock moved back, clears
                    // armed. Example: taps at 1000 and 1200 ms give a gap of 200, so refresh sees
                    // armed still true from the first tap.
                    if (elapsedTime < 0 || elapsedTime > 300L) {
                        fsbv.armed = false;
                    }
                    fsbv.refresh();
                    // armed is set again after each refresh, so the next up within 300 ms finds it
                    // true.
                    fsbv.armed = true;
                    fsbv.lastTapMillis = System.currentTimeMillis();
                }
                // Returns false for this kind, so the view's own touch handling still runs.
                return false;
        }
    }

}
