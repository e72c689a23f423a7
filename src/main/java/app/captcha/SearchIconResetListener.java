/*
 * Resets the search view's icon when an animation starts: it picks the icon resource from whether
 * the query is empty, then sets the image matrix to full scale, rotated a half turn about the
 * drawable's center, and redraws the icon.
 */
package app.captcha;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;

/**
 * Implementation of {@link AnimatorListenerAdapter} for
 * {@link SearchMultiAutoCompleteView}.
 */
public final class SearchIconResetListener extends AnimatorListenerAdapter {
  /**
   * Appropriate view instance.
   */
  public final SearchMultiAutoCompleteView view;

  /*-----------------------------------------------------------*
   *  Methods
   *-----------------------------------------------------------*/

  public SearchIconResetListener(final SearchMultiAutoCompleteView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
    final ImageView icon = view.iconView;
    if (icon != null) {
      // Reset an icon resource
      final boolean isEmptyQuery = view.getQuery().length() == 0;
      // An empty query picks the clear icon here, the reverse of the choice SearchIconAnimator
      // makes in its second half, where an empty query picks the back icon.
      icon.setImageResource(isEmptyQuery ? R.drawable.abc_ic_clear_material :
          R.drawable.abc_ic_ab_back_material);

      // Resolve original matrix
      Rect bounds = null;
      final Drawable drawable = icon.getDrawable();
      if (drawable != null) bounds = drawable.getBounds();
      final Matrix matrix = icon.getImageMatrix();
      if (bounds != null && matrix != null) {
        matrix.reset();
        matrix.setScale(1, 1, bounds.centerX(), bounds.centerY());
        // A -180 degree turn about the center leaves the icon upside down at its full size.
        matrix.postRotate(-180, bounds.centerX(), bounds.centerY());
        icon.setImageMatrix(matrix);
      }
      // Runs even when bounds or matrix are missing, so the swapped resource still gets redrawn.
      icon.invalidate();
    }
  }
}
