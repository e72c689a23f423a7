/*
 * Briefly highlights one list row: when run, it looks up the child view at position, unwraps a
 * GravityLinearLayout to its first child, and animates that view's background color with an ARGB
 * evaluator, from a tint computed from TaskUtils.accentColor to color, over duration milliseconds.
 */
package app.format;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.activity.m_2;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import app.assetpack.TaskUtils;
import app.core.AppContext;

import swipe.GravityLinearLayout;

  /**
   * Class for highlighting item in listView
   */
  public final class HighlightAnimator implements Runnable {
    public final ListView listView;
    public final int position, color;
    public final long duration;

    public HighlightAnimator(final ListView _listView, final int _position,
                             final int _color, final long _duration) {
      listView = _listView;
      position = _position;
      color = _color;
      duration = _duration;
    }

    @Override
    public void run() {
      View v = AppContext.getChildView(listView, position);
      // The animation targets the wrapped row rather than the wrapper layout.
      if (v instanceof GravityLinearLayout)
        v = ((ViewGroup)v).getChildAt(0);

      // When no view is found for the position, the run does nothing.
      if (v != null)
        ObjectAnimator.ofObject(v, "backgroundColor", ArgbEvaluatorCompat.getInstance(),
         m_2.l(TaskUtils.accentColor, 0.5f), color).setDuration(duration).start();
    }
  }
