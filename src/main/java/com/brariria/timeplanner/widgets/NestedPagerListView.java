/*
 * A ListView that refuses moves it cannot follow. dispatchTouchEvent compares each event's raw Y
 * with the previous one, and when the list already sits at its end in that direction it consumes
 * the event without passing it to ListView and detaches the item long-click listener. Long-click
 * comes back on the next down or scrollable move, which is why the listener must be set through
 * setOnItemLongClickListenerWithCache, so that a copy survives being detached.
 */
package com.brariria.timeplanner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class NestedPagerListView extends ListView {

  public AdapterView.OnItemLongClickListener longClickListener;

  public NestedPagerListView(Context context) {
    super(context);
  }

  public NestedPagerListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canScrollList(int direction) {
    final int childCount = getChildCount();
    if (childCount == 0) {
      return false;
    }

    final int firstPosition = getFirstVisiblePosition();
    if (direction > 0) {
      final int lastBottom = getChildAt(childCount - 1).getBottom();
      // Index just past the last visible row; with first position 5 and 4 children it is 9, so
      // more rows remain while getCount() exceeds 9.
      final int lastPosition = firstPosition + childCount;
      return lastPosition < getCount() || lastBottom > getHeight() - getListPaddingBottom();
    } else {
      final int firstTop = getChildAt(0).getTop();
      return firstPosition > 0 || firstTop < getListPaddingTop();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final float rawY = ev.getRawY();
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = rawY;
        setLongClickEnabled(true);
        break;
      default:
        // A falling raw Y means the finger moves up, which scrolls toward the list's end,
        // direction 1.
        if ((lastTouchY - rawY > 0 && !canScrollList(1)) ||        // up
            (lastTouchY - rawY < 0 && !canScrollList(-1))) {       // down
          lastTouchY = rawY;
          setLongClickEnabled(false);
          return true;
        } else {
          lastTouchY = rawY;
          setLongClickEnabled(true);
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  public float lastTouchY = -1;

  public final void setLongClickEnabled(boolean enabled) {
    if (longClickListener != null) {
      super.setOnItemLongClickListener(enabled ? longClickListener : null);
    }
  }

  public void setOnItemLongClickListenerWithCache(AdapterView.OnItemLongClickListener listener) {
    longClickListener = listener;
    super.setOnItemLongClickListener(longClickListener);
  }

}
