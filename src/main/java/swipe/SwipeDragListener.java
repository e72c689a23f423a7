/*
 * Turns touches on DragSortListView rows into drags, swipe slide-outs and taps that remove a row.
 * onTouch feeds each event to gestureDetector, which calls back onDown, onScroll, onLongPress and
 * onSingleTapUp. Once a drag has started with swiping allowed, events also go to flingDetector.
 * onDown hit-tests the touched row's handles, and removeMode then starts the drag at once, on
 * vertical scroll or on long press. A horizontal scroll past swipeThreshold starts a swipe drag,
 * whose offset onMove tracks until a fling or a release past half the list width slides the row
 * out. The fields carry one gesture's state across these callbacks and are reset in onDown.
 */
package swipe;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galberen.dslv.DragSortListView;
import com.galberen.dslv.SimpleFloatViewManager;

public class SwipeDragListener extends SimpleFloatViewManager
        implements View.OnTouchListener, GestureDetector.OnGestureListener {
    public DragSortListView listView;
    public int dragHandleId;
    public int removeHandleId;
    public int flingHandleId;

    /**
     * 0 starts the drag at the down event, 1 on a vertical scroll beyond touchSlop, and 2 on a
     * long press. Any nonzero value also lets a horizontal scroll from the drag handle start a
     * swipe.
     */
    public int removeMode = 0;

    public GestureDetector gestureDetector;
    /**
     * Long press is disabled here, so only its fling callback matters.
     */
    public GestureDetector flingDetector;

    public boolean dragEnabled = true;

    /**
     * When both directions are allowed, every slide-out branch takes the right-slide path.
     */
    public boolean swipeLeftAllowed = false;
    public boolean swipeRightAllowed = false;
    /**
     * Set when a horizontal scroll passes swipeThreshold. Cleared in onDown, after a fling, and on
     * release or cancel.
     */
    public boolean swiping = false;
    public boolean flingToRight = true;
    public boolean flingToLeft = true;
    /**
     * Set in onDown. A vertical scroll beyond touchSlop on the swipe handle clears it, which ends
     * swipe detection for the rest of that gesture.
     */
    public boolean swipeStarted;
    public int swipeOffset;
    /**
     * Compared with raw pixel distances and not scaled by density, unlike touchSlop.
     */
    public int swipeThreshold = 50;
    public int swipePosition = DragSortListView.INVALID_POSITION;
    /**
     * Updated only when swipeRightAllowed is set and dragMode is 0, the same condition that
     * onSingleTapUp checks.
     */
    public int tapPosition = DragSortListView.INVALID_POSITION;

    /**
     * onLongPress starts its drag from these down coordinates.
     */
    public int lastDownX;
    public int lastDownY;
    public int touchSlop;
    /**
     * List position, headers included, of the row whose drag handle was pressed, or invalid on a
     * miss.
     */
    public int downPosition = DragSortListView.INVALID_POSITION;

    /**
     * Set by each successful hit test, so the drag gets its grab point relative to the row. All
     * hit tests in one onDown use the same touch point, so they agree on the row.
     */
    public int itemLeft;
    public int itemTop;

    /**
     * 1 lets getSwipePosition hit-test the remove handle. 0, together with swipeRightAllowed,
     * makes taps on the fling handle call listView.removeItem.
     */
    public int dragMode;

    /**
     * Reused buffer for getLocationOnScreen.
     */
    public int[] itemLocation = new int[2];
    /**
     * Result of the last listView.startDrag. It gates flingDetector and stops onScroll from
     * starting a second drag, and is reset on release or cancel.
     */
    public boolean dragStarted = false;

    /**
     * Compared with GestureDetector velocities, which are in pixels per second.
     */
    public float flingVelocity = 500;

    public SwipeDragListener(DragSortListView listView, int dragHandleId) {
        // Long-press drags with dragMode 1. Handle ids of 0 mean the whole row counts as both the
        // fling and the remove handle.
        this(listView, dragHandleId, 2, 1, 0, 0);
    }

    public SwipeDragListener(final DragSortListView listView, final int dragHandleId, final int removeMode,
                             final int dragMode, final int flingHandleId, final int removeHandleId) {
        super(listView);
        this.listView = listView;
        gestureDetector = new GestureDetector(listView.getContext(), this);
        // flingListener is a field initializer, so it has already run when the constructor body
        // reaches this line.
        flingDetector = new GestureDetector(listView.getContext(), flingListener);
        flingDetector.setIsLongpressEnabled(false);
        final ViewConfiguration config = ViewConfiguration.get(listView.getContext());
        touchSlop = config.getScaledTouchSlop();
        this.dragHandleId = dragHandleId;
        this.flingHandleId = flingHandleId;
        this.removeHandleId = removeHandleId;
        this.dragMode = dragMode;
        this.removeMode = removeMode;
    }

    @Override
    public void onMove(View itemView, Point point, Point point2) {
        // The offset is tracked only during a swipe. flingListener and ACTION_UP compare it with
        // fractions of the list width.
        if ((swipeRightAllowed || swipeLeftAllowed) && swiping) {
            swipeOffset = point.x;
        }
    }

    public GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((swipeRightAllowed || swipeLeftAllowed) && swiping) {
                // Example: on a list 800 wide the threshold is 200, so a rightward fling faster
                // than 500 counts unless the offset is already below -200.
                final int threshold = listView.getWidth() / 4;
                // Fling direction only decides whether a fling counts. Which slide happens depends
                // only on the allowed flags. The two checks cannot both pass, since velocityX
                // cannot exceed 500 and be below -500 at once.
                if (flingToRight && velocityX > flingVelocity && swipeOffset > -threshold) {
                    // Right swipe takes precedence: it sets slideRight and passes the velocity. A
                    // left swipe clears slideRight with zero velocity.
                    if (swipeRightAllowed) {
                        listView.slideRight = true;
                        listView.stopDragWithVelocity(velocityX, true, false);
                    } else if (swipeLeftAllowed) {
                        listView.slideRight = false;
                        listView.stopDragWithVelocity(0, false, true);
                    }
                }
                if (flingToLeft && velocityX < -flingVelocity && swipeOffset < threshold) {
                    if (swipeRightAllowed) {
                        listView.slideRight = true;
                        listView.stopDragWithVelocity(velocityX, true, false);
                    } else if (swipeLeftAllowed) {
                        listView.slideRight = false;
                        listView.stopDragWithVelocity(0, false, true);
                    }
                }
                // Any fling during a swipe ends swiping, even one too slow or too short to slide
                // the row.
                swiping = false;
            }
            return false;
        }
    };

    /**
     * Uses flags 12 for a plain drag when dragging is enabled and no swipe is under way, and 3 for
     * a swipe. The two cases exclude each other, and when neither applies the flags stay 0.
     */
    public boolean startDrag(int position, int x, int y) {
        int flags = 0;
        if (dragEnabled && !swiping) {
            flags |= 12;
        }
        if ((swipeRightAllowed || swipeLeftAllowed) && swiping) {
            flags |= 1 | 2;
        }
        // List positions include headers, so they are shifted. For example, with one header,
        // position 3 becomes 2.
        dragStarted = listView.startDrag(position - listView.getHeaderViewsCount(), flags, x, y);
        return dragStarted;
    }

    public int getTouchPosition(MotionEvent ev) {
        return hitTestPosition(ev, dragHandleId);
    }

    /**
     * Only dragMode 1 hit-tests the remove handle. Every other mode returns invalid, so swipes
     * from that handle cannot start.
     */
    public int getSwipePosition(MotionEvent ev) {
        int swipePosition = DragSortListView.INVALID_POSITION;
        if (dragMode == 1) {
            swipePosition = hitTestPosition(ev, removeHandleId);
        }
        return swipePosition;
    }

    /**
     * Returns the list position under the touch when it falls on a content row and strictly inside
     * the handle's screen bounds, and invalid otherwise. For example, with 10 items, 1 header and
     * 1 footer, only positions 1 to 8 can hit.
     */
    public final int hitTestPosition(final MotionEvent ev, final int handleId) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        int touchPosition = listView.pointToPosition(x, y);
        final int numHeaders = listView.getHeaderViewsCount();
        final int numFooters = listView.getFooterViewsCount();
        final int count = listView.getCount();
        if (touchPosition == android.widget.ListView.INVALID_POSITION || touchPosition < numHeaders
                || touchPosition >= (count - numFooters)) {
            touchPosition = DragSortListView.INVALID_POSITION;
        } else {
            // Child views are indexed from the first visible row, not from the top of the list.
            View item = listView.getChildAt(touchPosition - listView.getFirstVisiblePosition());
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            // A handle id of 0 makes the whole row the handle.
            View dragBox = handleId == 0 ? item : item.findViewById(handleId);
            if (dragBox != null) {
                dragBox.getLocationOnScreen(itemLocation);
                // The comparisons are strict, so a touch exactly on the handle's left or top edge
                // is a miss.
                if (rawX > itemLocation[0] && rawY > itemLocation[1]
                        && rawX < itemLocation[0] + dragBox.getWidth()
                        && rawY < itemLocation[1] + dragBox.getHeight()) {
                    itemLeft = item.getLeft();
                    itemTop = item.getTop();
                } else {
                    touchPosition = DragSortListView.INVALID_POSITION;
                }
            } else {
                touchPosition = DragSortListView.INVALID_POSITION;
            }
        }

        return touchPosition;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Touches are handled only while dragging is enabled and the list has not taken the gesture.
        if (listView.dragEnabled && !listView.listViewIntercepted) {
            // The main detector sees every event first, so onDown has run before the flingDetector
            // branch can apply to a new gesture.
            gestureDetector.onTouchEvent(ev);
            if (dragStarted && (swipeRightAllowed && dragMode == 1
                    || swipeLeftAllowed)) {
                flingDetector.onTouchEvent(ev);
            }
            // Always returns false, so the list still receives each event.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastDownX = (int) ev.getX();
                    lastDownY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if ((swipeRightAllowed || swipeLeftAllowed) && swiping) {
                        final int swipeOffs = Math.abs(swipeOffset);
                        // Example: on a list 800 wide, releasing a swipe with an offset beyond 400
                        // either way slides the row out with zero velocity.
                        if (swipeOffs > listView.getWidth() / 2) {
                            if (swipeRightAllowed) {
                                listView.slideRight = true;
                                listView.stopDragWithVelocity(0, true, false);
                            } else if (swipeLeftAllowed) {
                                listView.slideRight = false;
                                listView.stopDragWithVelocity(0, false, true);
                            }
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Reached on release as well as cancel, so each gesture ends with swiping and
                    // dragStarted cleared.
                    swiping = false;
                    dragStarted = false;
                    break;
            }
        }
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        if (swipeRightAllowed && dragMode == 0) {
            tapPosition = hitTestPosition(e, flingHandleId);
        }

        // The drag-handle hit decides whether this gesture can drag. The fling-handle hit above
        // only serves taps.
        downPosition = getTouchPosition(e);
        if (downPosition != DragSortListView.INVALID_POSITION) {
            if (removeMode == 0) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                // removeMode 0 starts the drag right away, grabbing the row at the touch point
                // relative to its top-left corner.
                startDrag(downPosition, x - itemLeft, y - itemTop);
            }
        }
        // Resets the swipe state for the new gesture before any scroll arrives.
        swiping = false;
        swipeStarted = true;
        swipeOffset = 0;
        swipePosition = getSwipePosition(e);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are handled by flingListener through flingDetector, not here.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (downPosition != DragSortListView.INVALID_POSITION) {
            if (removeMode == 2) {
                // Only removeMode 2 drags on long press, with haptic feedback to mark the start.
                listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                int x;
                int y;
                x = lastDownX - itemLeft;
                y = lastDownY - itemTop;
                startDrag(downPosition, x, y);
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Either event may be null, and then the scroll is consumed without acting.
        if (e1 == null || e2 == null) {
            return true;
        }
        int x1 = (int) e1.getX();
        int y1 = (int) e1.getY();
        int x2 = (int) e2.getX();
        int y2 = (int) e2.getY();
        int x = x2 - itemLeft;
        int y = y2 - itemTop;
        // Nothing starts once a drag is running or swipe detection has been cancelled.
        if (swipeStarted && !dragStarted) {
            if (downPosition != DragSortListView.INVALID_POSITION || swipePosition !=
                    DragSortListView.INVALID_POSITION) {
                if (downPosition != DragSortListView.INVALID_POSITION) {
                    // On a drag-handle hit, a vertical move beyond slop is checked before a
                    // horizontal one. The swipe branch still starts its drag at swipePosition, not
                    // downPosition.
                    if (removeMode == 1 && Math.abs(y2 - y1) > touchSlop && dragEnabled) {
                        startDrag(downPosition, x, y);
                    } else if (removeMode != 0 && Math.abs(x2 - x1) > swipeThreshold
                            && (swipeRightAllowed || swipeLeftAllowed)) {
                        swiping = true;
                        startDrag(swipePosition, x, y);
                    }
                } else if (swipePosition != DragSortListView.INVALID_POSITION) {
                    if (Math.abs(x2 - x1) > swipeThreshold && (swipeRightAllowed || swipeLeftAllowed)) {
                        swiping = true;
                        startDrag(swipePosition, x, y);
                    } else if (Math.abs(y2 - y1) > touchSlop) {
                        swipeStarted = false;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {}

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // In dragMode 0, a tap on the fling handle calls listView.removeItem with a
        // header-adjusted position and slideRight false.
        if (swipeRightAllowed && dragMode == 0) {
            int pos = tapPosition;
            if (pos != DragSortListView.INVALID_POSITION) {
                pos = pos - listView.getHeaderViewsCount();
                listView.slideRight = false;
                listView.removeItem(pos, 0.0f);
            }
        }
        // Returns true whether or not a row was removed.
        return true;
    }
}
