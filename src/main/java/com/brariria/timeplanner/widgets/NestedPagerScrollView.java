/*
 * A ScrollView without focus scrolling that intercepts only the vertical moves it can follow.
 * onInterceptTouchEvent tracks the last raw Y and declines when the content fits or when a move
 * pushes past an edge already reached. Otherwise it lets ScrollView decide and stores that
 * decision in scrollLocked for callers of isScrollLocked.
 */
package com.brariria.timeplanner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NestedPagerScrollView extends ChildrenNoFocusScroll {

  public NestedPagerScrollView(Context context) {
    super(context);
  }

  public NestedPagerScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public float lastTouchY = -1;

  public final boolean isContentShort() {
    View contentView = getChildAt(0);
    if (contentView != null) {
      final int scrollViewHeight = getHeight();
      final int contentHeight = contentView.getHeight() + getPaddingTop();
      // True when the content plus vertical padding is taller than the view; a 500 px view over
      // 480 px content with 10 px padding on each side gives 500 < 500, false.
      return scrollViewHeight < contentHeight + getPaddingBottom();
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final float rawY = ev.getRawY();
    if (!isContentShort()) {
      lastTouchY = rawY;
      scrollLocked = false;
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = rawY;
        break;
      default:
        if ((lastTouchY - rawY > 0 && !canScrollVertically(1)) ||        // up
            (lastTouchY - rawY < 0 && !canScrollVertically(-1))) {       // down
          lastTouchY = rawY;
          // Declining leaves this move to the child views instead of scrolling here.
          return false;
        } else {
          lastTouchY = rawY;
        }
        break;
    }
    return scrollLocked = super.onInterceptTouchEvent(ev);
  }

  /** Set once this view has intercepted the gesture to scroll it; the next down clears it. */
  private boolean scrollLocked;

  /** Whether this view has taken the current gesture's touch stream to scroll. */
  public final boolean isScrollLocked() {
    return scrollLocked;
  }
}
