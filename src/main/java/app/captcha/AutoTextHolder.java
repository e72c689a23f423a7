/*
 * Pairs an AutoResizeTextView with its own RectF, which is allocated once per holder for reuse.
 */
package app.captcha;

import android.graphics.RectF;

import com.brariria.timeplanner.view.widgets.AutoResizeTextView;

public final class AutoTextHolder {

  public final AutoResizeTextView view;
  public final RectF bounds;

  public AutoTextHolder(final AutoResizeTextView pView) {
    view = pView;
    bounds = new RectF();
  }
}
