/*
 * A vertical list showing one full-height month row per item from a MonthAdapter. It scrolls to
 * the controller's owner date once it knows its height, and snaps to the nearest month when a
 * fling settles. onLayout passes the measured height to the adapter and calls
 * scrollToSelectedMonth, which posts a SelectionRunnable and simulates a fling-to-idle change.
 * Scroll state changes are debounced through one ScrollStateRunnable on the main looper, which
 * shares scrollState and previousScrollState with onScroll.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.activity.m_2;
import app.config.PickerModel;
import app.controller.PickerController;
import app.model.DateTimeValue;

@SuppressLint("ViewConstructor")
public final class MonthListView extends ListView implements AbsListView.OnScrollListener
{
    public static final int DEFAULT_SELECTION = 0;
    public final PickerController controller;
    public MonthAdapter adapter;
    public float scale;
    public Handler handler;
    public int scrollState;
    public int previousScrollState;
    public int viewHeight;
    public ScrollStateRunnable scrollRunnable;

    public MonthListView(Context context, PickerModel controller)
    {
        super(context);
        this.controller = controller;
        scale = 1.0f;
        handler = new Handler(Looper.getMainLooper());
        scrollRunnable = MonthListView.this. new ScrollStateRunnable();
        // Attached only in scrollToSelectedMonth, once a height is known.
        adapter = new MonthAdapter(context, controller);
        setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        setDrawSelectorOnTop(false);
        setCacheColorHint(0);
        setDivider(null);
        setItemsCanFocus(true);
        setFastScrollEnabled(false);
        setVerticalScrollBarEnabled(false);
        setNestedScrollingEnabled(true);
        setOnScrollListener(this);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(m_2.E(6, context.getResources()));
        // scale is 1, so the friction stays at the platform default.
        setFriction(ViewConfiguration.getScrollFriction() * scale);
    }

    public final void scrollToSelectedMonth()
    {
        // Rows are sized to viewHeight, so nothing is placed before the first layout gives a
        // height.
        if (viewHeight <= 0) {
            return;
        } else {
            adapter.selectedDate =  controller.getOwner();
            setAdapter(adapter);
            DateTimeValue owner = controller.getOwner();
            int focusedMonth = controller.getFocus().getMonthOfYear();
            // Inverse of MonthAdapter.getView's mapping: turn 2020, focus month 11 and owner
            // February 2021 give 12 + 2 - 11 = 3, the row getView renders as February 2021.
            int position = (((owner.getYear() - controller.getTurn()) * 12) + owner.getMonthOfYear()) - focusedMonth;
            View child;
            int i = 0;
            int top = 0;
            // Wait for the first child that is not scrolled above the top edge
            do {
                child = getChildAt(i);
                if (child != null) {
                    top = child.getTop();
                }
                // With no children, top stays 0, so the first pass ends the loop.
                if (top >= 0) {
                    if (child != null) {
                        getPositionForView(child);
                    }
                    // 2 and 0 are AbsListView's fling and idle states; simulating fling followed
                    // by idle makes ScrollStateRunnable snap after the jump.
                    previousScrollState = 2;
                    clearFocus();
                    // Posted with no delay, so it normally runs before the 40 ms snap check queued
                    // on the next line.
                    post(new SelectionRunnable(this, position));
                    onScrollStateChanged(this, 0);
                    return;
                }
                i++;
            } while (true);
        }
    }

    public final int getViewHeight()
    {
        return viewHeight;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Only a height change re-scrolls, so ordinary relayouts keep the user's position.
        if (viewHeight != getHeight())
        {
            viewHeight = getHeight();
            adapter.rowHeight = viewHeight;
            scrollToSelectedMonth();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Copies the state last applied by ScrollStateRunnable, so when a new state is applied
        // previousScrollState holds the one before it.
        previousScrollState = scrollState;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        ScrollStateRunnable scrollStateRunnable = scrollRunnable;
        // Debounce: a change within 40 ms replaces the pending one, and only the last state is
        // applied.
        handler.removeCallbacks(scrollStateRunnable);
        scrollStateRunnable.scrollState = scrollState;
        handler.postDelayed(scrollStateRunnable, 40L);
    }

    public final void setViewHeight(int viewHeight)
    {
        // Does not touch adapter.rowHeight; setting it equal to getHeight() stops the next
        // onLayout from re-scrolling.
        this.viewHeight = viewHeight;
    }
    public final class ScrollStateRunnable implements Runnable
    {
        public int scrollState;

        // Snaps the list to a month once scrolling has come to rest
        @Override
        public final void run()
        {
            MonthListView.this.scrollState = scrollState;
            // Snaps only when idle follows a state other than idle or touch scroll, that is a real
            // fling or the simulated one from scrollToSelectedMonth.
            if (scrollState == 0 && previousScrollState != 0 && previousScrollState != 1)
            {
                previousScrollState = scrollState;
                View view = getChildAt(0);
                int i = 0;
                // Skips rows scrolled wholly above the top edge.
                while (view != null && view.getBottom() <= 0) {
                    i++;
                    view = getChildAt(i);
                }
                if (view == null) {
                    return;
                }
                int firstVisiblePosition = getFirstVisiblePosition();
                int lastVisiblePosition = getLastVisiblePosition();
                // No snapping while the first or last month is on screen.
                boolean isFPFDStartingScroll = firstVisiblePosition == 0 || lastVisiblePosition == getCount() - 1;
                int top = view.getTop();
                int bottom = view.getBottom();
                int height = getHeight() / 2;
                // A 1 px tolerance ignores tiny offsets. With height 1000: top -300 and bottom 700
                // is past the 500 midpoint, so scroll by -300 back to this row's top; top -700 and
                // bottom 300 scroll by 300 to the next row.
                if (!isFPFDStartingScroll && top < -1)
                {
                    if (bottom > height)
                    {
                        smoothScrollBy(top, 250);
                        return;
                    } else
                    {
                        smoothScrollBy(bottom, 250);
                        return;
                    }
                }
                return;
            } else
            {
                previousScrollState = scrollState;
                return;
            }
        }
    }

}
