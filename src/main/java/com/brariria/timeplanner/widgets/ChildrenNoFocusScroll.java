/*
 * A ScrollView that does not scroll on behalf of its children: focus changes in a child are
 * swallowed, and requests to bring a rectangle on screen return false without moving anything, so
 * only touch or explicit scroll calls move it.
 */
package com.brariria.timeplanner.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ChildrenNoFocusScroll extends ScrollView {

  public ChildrenNoFocusScroll(Context context) {
    super(context);
  }

  public ChildrenNoFocusScroll(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The empty body skips ScrollView's handling, which would scroll the newly focused child into
   * view.
   */
  @Override public void requestChildFocus(View child, View focused) {}

  @Override public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
    return false;
  }

  @Override public boolean requestRectangleOnScreen(Rect rectangle) {
    return false;
  }

  @Override public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
    return false;
  }

}
