package com.galberen.dslv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import swipe.GravityLinearLayout;

/**
 * ListView whose rows can be dragged to a new place or swiped away. A {@link FloatViewManager}
 * (usually also the list's touch listener) starts drags through {@link #startDrag}; the dragged
 * row floats over the list, the rows make room where it would land, and the list scrolls when it
 * nears an edge. Positions given to listeners and managers do not count header views.
 */
public class DragSortListView extends ListView {

    /** Drag flags for {@link #startDrag}: the float view may move right, left, down, up. */
    public static final int DRAG_POS_X = 1, DRAG_NEG_X = 2, DRAG_POS_Y = 4, DRAG_NEG_Y = 8;

    /** Makes and moves the view that floats under the finger during a drag. */
    public interface FloatViewManager {
        View createFloatView(int position);

        /** Called on each move; the manager may change {@code location}, the float's top left. */
        void onMove(View floatView, Point location, Point touch);

        void destroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /** Scroll speed in pixels per millisecond for a float {@code w} (0..1) into an edge zone. */
    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    /** Speed rising linearly into the edge zone, up to half a pixel per millisecond. */
    public static class SimpleDragScrollProfile implements DragScrollProfile {
        @Override
        public float getSpeed(final float w, final long t) {
            return 0.5f * w;
        }
    }

    /** Touches reach the float view manager only while this is set. */
    public boolean dragEnabled = true;
    /** Set while the list itself has taken the current gesture (scroll or fling). */
    public boolean listViewIntercepted;
    /** Side a removed row leaves to: true right, false left. */
    public boolean slideRight;

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile scrollProfile = new SimpleDragScrollProfile();
    private OnTouchListener touchListener;
    private AdapterWrapper wrapper;

    private View floatView;
    private final Point floatLoc = new Point();
    private final Point touchLoc = new Point();
    private int srcPos = INVALID_POSITION;
    private int floatPos = INVALID_POSITION;
    private int dragFlags;
    private int dragDeltaX;
    private int dragDeltaY;
    private int lastX;
    private int lastY;
    private boolean gestureTaken;
    private boolean superCancelled;
    private int scrollDir;
    private long lastScrollTime;

    private final Runnable dragScroller = new Runnable() {
        @Override
        public void run() {
            if (floatView == null || scrollDir == 0) return;
            if (!canScrollList(scrollDir)) {
                // Stops at the end of the list; the next move starts it again if still near an edge.
                scrollDir = 0;
                return;
            }
            final long now = SystemClock.uptimeMillis();
            final float edge = getHeight() / 3f;
            final int mid = floatLoc.y + floatView.getHeight() / 2;
            final float w = scrollDir < 0 ? (edge - mid) / edge : (mid - (getHeight() - edge)) / edge;
            final int dy = Math.round(scrollProfile.getSpeed(Math.max(0f, Math.min(1f, w)),
                    now - lastScrollTime) * (now - lastScrollTime));
            lastScrollTime = now;
            if (dy != 0) {
                scrollListBy(dy * scrollDir);
                updateFloatPos();
            }
            postOnAnimation(this);
        }
    };

    public DragSortListView(final Context context) {
        super(context);
    }

    public DragSortListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An adapter that is a drop or remove listener becomes the list's listener too. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (wrapper != null) wrapper.adapter.unregisterDataSetObserver(wrapper.observer);
        wrapper = adapter != null ? new AdapterWrapper(adapter) : null;
        if (adapter instanceof DropListener) dropListener = (DropListener) adapter;
        if (adapter instanceof RemoveListener) removeListener = (RemoveListener) adapter;
        super.setAdapter(wrapper);
    }

    public void setFloatViewManager(final FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(final DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(final RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(final DragScrollProfile profile) {
        if (profile != null) scrollProfile = profile;
    }

    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        // Kept here instead of in View so the listener sees every event of the gesture, also
        // those a row consumes.
        touchListener = listener;
    }

    /** List position the dragged row would drop at. */
    public int getFloatPos() {
        return floatPos;
    }

    /** List position the dragged row came from. */
    public int getSrcPos() {
        return srcPos;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /**
     * Starts dragging the row at {@code position}; the float view's top left stays
     * ({@code deltaX}, {@code deltaY}) from the touch point. Returns false when no drag starts.
     */
    public boolean startDrag(final int position, final int flags, final int deltaX, final int deltaY) {
        if (floatView != null || floatViewManager == null || wrapper == null
                || position < 0 || position >= wrapper.getCount()) {
            return false;
        }
        final View v = floatViewManager.createFloatView(position);
        if (v == null) return false;
        floatView = v;
        srcPos = floatPos = position + getHeaderViewsCount();
        dragFlags = flags;
        dragDeltaX = deltaX;
        dragDeltaY = deltaY;
        gestureTaken = true;
        superCancelled = false;
        measureFloatView();
        floatLoc.set(getPaddingLeft(), lastY - deltaY);
        final View row = getChildAt(srcPos - getFirstVisiblePosition());
        if (row != null) floatLoc.y = row.getTop();
        moveFloat(lastX, lastY);
        wrapper.notifyDataSetChanged();
        return true;
    }

    /** Re-measures the float view after the manager changed it. */
    public void refreshFloatView() {
        if (floatView != null) {
            measureFloatView();
            invalidate();
        }
    }

    /**
     * Ends the drag. With {@code removeRight} or {@code removeLeft} the row leaves to that side and
     * goes to the remove listener; else it drops at the float position.
     */
    public void stopDragWithVelocity(final float velocityX, final boolean removeRight,
                                     final boolean removeLeft) {
        if (floatView == null) return;
        if (removeRight || removeLeft) slideRight = removeRight;
        endDrag(removeRight || removeLeft, floatPos);
    }

    /** Ends the drag with the row back where it came from. */
    public void cancelDrag() {
        if (floatView != null) endDrag(false, srcPos);
    }

    private void endDrag(final boolean remove, final int dropPos) {
        final int from = srcPos - getHeaderViewsCount();
        final int to = dropPos - getHeaderViewsCount();
        // The listeners run while the float view still exists: a drop reads the depth from it.
        if (remove) {
            if (removeListener != null) removeListener.remove(from);
        } else if (dropListener != null) {
            dropListener.drop(from, to);
        }
        clearDrag();
    }

    /** Removes the row at {@code which} (not counting headers) through the remove listener. */
    public void removeItem(final int which, final float velocityX) {
        if (floatView != null) {
            stopDragWithVelocity(velocityX, velocityX >= 0, velocityX < 0);
        } else if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    private void clearDrag() {
        removeCallbacks(dragScroller);
        scrollDir = 0;
        final View v = floatView;
        floatView = null;
        srcPos = floatPos = INVALID_POSITION;
        if (floatViewManager != null && v != null) floatViewManager.destroyFloatView(v);
        if (wrapper != null) wrapper.notifyDataSetChanged();
        invalidate();
    }

    private void measureFloatView() {
        final ViewGroup.LayoutParams lp = floatView.getLayoutParams();
        final int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        final int hSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
    }

    private void moveFloat(final int x, final int y) {
        final int left = getPaddingLeft();
        if ((dragFlags & (DRAG_POS_X | DRAG_NEG_X)) != 0) {
            int fx = x - dragDeltaX;
            if ((dragFlags & DRAG_NEG_X) == 0) fx = Math.max(left, fx);
            if ((dragFlags & DRAG_POS_X) == 0) fx = Math.min(left, fx);
            floatLoc.x = fx;
        } else {
            floatLoc.x = left;
        }
        if ((dragFlags & (DRAG_POS_Y | DRAG_NEG_Y)) != 0) {
            final int fy = y - dragDeltaY;
            floatLoc.y = Math.max(getPaddingTop() - floatView.getHeight() / 2,
                    Math.min(getHeight() - getPaddingBottom() - floatView.getHeight() / 2, fy));
        }
        touchLoc.set(x, y);
        floatViewManager.onMove(floatView, floatLoc, touchLoc);
        if ((dragFlags & (DRAG_POS_Y | DRAG_NEG_Y)) != 0) {
            updateFloatPos();
            final int mid = floatLoc.y + floatView.getHeight() / 2;
            final int dir = mid < getHeight() / 3 ? -1 : mid > getHeight() * 2 / 3 ? 1 : 0;
            if (dir != scrollDir) {
                scrollDir = dir;
                removeCallbacks(dragScroller);
                if (dir != 0) {
                    lastScrollTime = SystemClock.uptimeMillis();
                    postOnAnimation(dragScroller);
                }
            }
        }
        invalidate();
    }

    /**
     * Finds the slot for the float's middle among the visible rows, measured as if the dragged
     * row were not in the list, so the result does not depend on where the gap is now.
     */
    private void updateFloatPos() {
        if (floatView == null) return;
        final int mid = floatLoc.y + floatView.getHeight() / 2;
        final int first = getFirstVisiblePosition();
        final int minPos = getHeaderViewsCount();
        final int maxPos = getCount() - getFooterViewsCount() - 1;
        View gap = getChildAt(floatPos - first);
        final int gapHeight = gap != null ? gap.getHeight() : 0;
        int target = INVALID_POSITION;
        int last = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            final int pos = first + i;
            if (pos < minPos || pos > maxPos || pos == floatPos) continue;
            final View child = getChildAt(i);
            final int top = child.getTop() - (pos > floatPos ? gapHeight : 0);
            final int slot = pos > floatPos ? pos - 1 : pos;
            if (top + child.getHeight() / 2 >= mid) {
                target = slot;
                break;
            }
            last = slot + 1;
        }
        if (target == INVALID_POSITION) target = last;
        if (target == INVALID_POSITION) return;
        target = Math.max(minPos, Math.min(maxPos, target));
        if (target != floatPos) {
            floatPos = target;
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept && floatView == null) listViewIntercepted = true;
        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        final int action = ev.getActionMasked();
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureTaken = false;
            listViewIntercepted = false;
        }
        if (touchListener != null && touchListener.onTouch(this, ev)) return true;
        if (!gestureTaken) {
            final boolean handled = super.dispatchTouchEvent(ev);
            if (!gestureTaken) return handled;
        }
        if (!superCancelled) {
            // The list and its rows saw the start of this gesture: they let go of it here.
            superCancelled = true;
            final MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (floatView != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveFloat(lastX, lastY);
                    break;
                case MotionEvent.ACTION_UP:
                    stopDragWithVelocity(0, false, false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
                    break;
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            canvas.clipRect(0, 0, floatView.getWidth(), floatView.getHeight());
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (floatView != null) clearDrag();
    }

    /** Shows the rows in their order during a drag, with an empty gap at the float position. */
    private final class AdapterWrapper extends BaseAdapter {
        final ListAdapter adapter;
        final DataSetObserver observer;

        AdapterWrapper(final ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        int map(final int position) {
            if (floatView == null) return position;
            final int headers = getHeaderViewsCount();
            final int src = srcPos - headers;
            final int dst = floatPos - headers;
            if (position == dst) return src;
            if (src < dst && position >= src && position < dst) return position + 1;
            if (src > dst && position > dst && position <= src) return position - 1;
            return position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(final int position) {
            return adapter.getItem(map(position));
        }

        @Override
        public long getItemId(final int position) {
            return adapter.getItemId(map(position));
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(final int position) {
            return adapter.getItemViewType(map(position));
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(final int position) {
            return adapter.isEnabled(map(position));
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Rows sit in GravityLinearLayout containers, so the gap can be shown by hiding the
            // container without touching the adapter's own view.
            final GravityLinearLayout container = convertView instanceof GravityLinearLayout
                    ? (GravityLinearLayout) convertView : new GravityLinearLayout(getContext());
            final View old = container.getChildAt(0);
            final View v = adapter.getView(map(position), old, container);
            if (v != old) {
                container.removeAllViews();
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
            }
            final boolean gap = floatView != null && position == floatPos - getHeaderViewsCount();
            container.setVisibility(gap ? INVISIBLE : VISIBLE);
            return container;
        }
    }
}
