/*
 * An image view that refuses every request to scroll part of itself onto the screen; the three
 * constructors only pass through to the base view.
 */
package com.brariria.timeplanner.widgets.schedule;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.galberen.androidcore.widgets.CacheImageView;

public class PopupAnchorImageView
    extends CacheImageView {

  public PopupAnchorImageView(Context context) {
    super(context);
  }

  public PopupAnchorImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PopupAnchorImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
    // Returning false without calling super means the request is never passed up to the parent
    // views.
    return false;
  }
}
