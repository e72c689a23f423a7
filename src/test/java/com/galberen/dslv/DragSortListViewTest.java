package com.galberen.dslv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import swipe.SwipeDragListener;

/** Drags a row to a new place and swipes a row away, by touch. */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    static final int ROW = 50;

    final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h"));
    DragSortListView list;
    SwipeDragListener controller;
    final int[] origin = new int[2];
    long downTime;

    final class Adapter extends ArrayAdapter<String>
            implements DragSortListView.DropListener, DragSortListView.RemoveListener {
        Adapter(final Activity activity) {
            super(activity, 0, items);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final TextView v = convertView != null ? (TextView) convertView : new TextView(getContext());
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            v.setText(getItem(position));
            return v;
        }

        @Override
        public void drop(final int from, final int to) {
            items.add(to, items.remove(from));
            notifyDataSetChanged();
        }

        @Override
        public void remove(final int which) {
            items.remove(which);
            notifyDataSetChanged();
        }
    }

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        list = new DragSortListView(activity);
        list.setAdapter(new Adapter(activity));
        final FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, ROW * items.size()));
        activity.setContentView(root);
        layout();
        list.getLocationOnScreen(origin);
    }

    void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ROW * 8, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, ROW * 8);
    }

    void touch(final int action, final int x, final int y) {
        final long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        final MotionEvent ev = MotionEvent.obtain(downTime, now, action, x + origin[0], y + origin[1], 0);
        ev.offsetLocation(-origin[0], -origin[1]);
        list.dispatchTouchEvent(ev);
        ev.recycle();
        layout();
    }

    @Test
    public void dragMovesRowToWhereItIsDropped() {
        // Drag starts on touch down (mode 0) anywhere on the row.
        controller = new SwipeDragListener(list, 0, 0, 1, 0, 0);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);

        touch(MotionEvent.ACTION_DOWN, 100, ROW + ROW / 2);
        for (int y = ROW + ROW / 2; y <= 4 * ROW + ROW / 2; y += 10) {
            touch(MotionEvent.ACTION_MOVE, 100, y);
        }
        assertEquals(4, list.getFloatPos());
        touch(MotionEvent.ACTION_UP, 100, 4 * ROW + ROW / 2);

        assertEquals(Arrays.asList("a", "c", "d", "e", "b", "f", "g", "h"), items);
        assertEquals(false, list.isDragging());
    }

    @Test
    public void swipePastHalfTheWidthRemovesRow() {
        // Mode 1: a sideways move past the threshold starts a swipe on the row.
        controller = new SwipeDragListener(list, 0, 1, 1, 0, 0);
        controller.swipeRightAllowed = true;
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);

        final int y = 2 * ROW + ROW / 2;
        touch(MotionEvent.ACTION_DOWN, 20, y);
        for (int x = 20; x <= 320; x += 30) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 320, y);

        assertEquals(Arrays.asList("a", "b", "d", "e", "f", "g", "h"), items);
    }
}
