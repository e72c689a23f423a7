package app.captcha;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;

/**
 * Implementation of {@link ValueAnimator.AnimatorUpdateListener} for
 * {@link SearchMultiAutoCompleteView}.
 */
public final class SearchIconAnimator implements
    ValueAnimator.AnimatorUpdateListener {
  /**
   * Appropriate view instance.
   */
  public final SearchMultiAutoCompleteView view;
  /**
   * Current pivot point of rotation.
   */
  public int pivotX;
  public int pivotY;
  /**
   * Whether the icon resource still has to be swapped in the second half
   * of the animation. It is swapped only once.
   */
  public boolean pendingIconSwap;

  /*-----------------------------------------------------------*
   *  Methods
   *-----------------------------------------------------------*/

  public SearchIconAnimator(final SearchMultiAutoCompleteView view) {
    this.view = view;
    pendingIconSwap = true;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator animator) {
    // Resolve animation value
    Float val;
    // Non-Float values are ignored.
    final Object aval = animator.getAnimatedValue();
    if (aval instanceof Float) val = (Float) aval;
    else val = null;
    if (val != null) {
      final float transitionValue = val;
      final ImageView icon = view.iconView;
      if (icon != null) {
        Rect bounds = null;
        final Drawable drawable = icon.getDrawable();
        if (drawable != null) bounds = drawable.getBounds();
        final Matrix matrix = icon.getImageMatrix();
        if (bounds != null && matrix != null) {
          final float fscale;
          final float fangle;
          pivotX = bounds.centerX();
          pivotY = bounds.centerY();
          // Add pivot point to the matrix. Scale the icon
          // by scale size and rotate it by angle.
          if (transitionValue < 0.5f) {
            // Re-arms the swap whenever the value is below half, so each pass through the midpoint
            // swaps the icon once.
            pendingIconSwap = true;
            fscale = 1f - (0.7f * transitionValue / 0.5f);
            fangle = (90 * transitionValue / 0.5f);
          } else {
            if (pendingIconSwap) {
              final boolean isEmptyQuery = view.getQuery().length() == 0;
              // An empty query shows the back icon, any text shows the clear icon.
              icon.setImageResource(isEmptyQuery ?
                  R.drawable.abc_ic_ab_back_material :
                  R.drawable.abc_ic_clear_material);
              pendingIconSwap = false;
            }
            fscale = 0.3f + (0.7f * (transitionValue - 0.5f) / 0.5f);
            fangle = (90 * transitionValue / 0.5f) - 180;
          }
          // setScale replaces the matrix contents, so transforms from earlier frames do not pile
          // up.
          matrix.setScale(fscale, fscale, pivotX, pivotY);
          matrix.postRotate(fangle, pivotX, pivotY);
          icon.setImageMatrix(matrix);
        }
        icon.invalidate();
      }
    }
  }
}
