package com.brariria.timeplanner.view.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.galberen.androidcore.widgets.CacheImageView;

/**
 * Custom implementation of ImageView for PopUpWindow anchor
 *
 */
public final class PopupAnchorImageView extends CacheImageView {

  public PopupAnchorImageView(final Context context,
                              final AttributeSet attrs) {
    // Zero means no default style attribute is applied.
    super(context, attrs, 0);
  }

  // ------------------------------------------------------------------------------------

  /**
   * Never asks the parents to scroll this anchor view onto the screen
   */
  @Override
  public boolean requestRectangleOnScreen(final Rect r, final boolean immediate) {
    // Skipping super keeps enclosing scroll containers still; false tells the caller that nothing
    // was scrolled.
    return false;
  }
}
