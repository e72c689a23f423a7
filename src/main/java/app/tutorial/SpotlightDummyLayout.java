/*
 * Step entry hook that adds a blank View with id tut_spotlight_dummy to the anchor ViewGroup and
 * lays it out over a region derived from a target view, giving the spotlight a view to point at.
 * Nothing is added unless both the anchor and the target are found, and each call adds another
 * view.
 */
package app.tutorial;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.presenter.AppStartup;
import com.galberen.androidcore.activities.MainActivityAcore;

public final class SpotlightDummyLayout extends Lambda implements Function1 {
  public final int anchorId;
  public final int targetId;
  public final int leftOffset;
  public final int topOffset;
  public final int rightOffset;
  public final int bottomOffset;

  public SpotlightDummyLayout(int anchorId, int viewId, int left, int top, int right, int bottom) {
    super(1);
    this.anchorId = anchorId;
    this.targetId = viewId;
    this.leftOffset = left;
    this.topOffset = top;
    this.rightOffset = right;
    this.bottomOffset = bottom;
  }

  @Override
  public Object invoke(Object param1) {
    AppCompatActivity activity = (MainActivityAcore) param1;
    ViewGroup parentView = (ViewGroup) activity.findViewById(this.anchorId);
    if (parentView != null) {
      int viewId = this.targetId;
      int left = this.leftOffset;
      int top = this.topOffset;
      int right = this.rightOffset;
      int bottom = this.bottomOffset;
      View target = activity.findViewById(viewId);
      if (target != null) {
        View dummy = new View(activity);
        parentView.addView(dummy);
        dummy.setId(com.brariria.timeplanner.R.id.tut_spotlight_dummy);
        // Whether left or top comes first depends on AppStartup.sRtl.
        int begin = AppStartup.sRtl ? left : top;
        // The first two bounds are used as given, while the last two are measured back from the
        // target's right and bottom edges, and the top bound comes from rightOffset. Left-to-right
        // example with left 10, top -5, right 4, bottom 0 on a target 100 wide and 40 high, with
        // right edge 300 and bottom edge 200: begin -5 becomes 95, top is 4, end 10 gives 290, and
        // bottom stays 200.
        int end = AppStartup.sRtl ? top : left;
        // Negative offsets are counted from the target's size
        dummy.layout(begin >= 0 ? begin : begin + target.getWidth(),
          right >= 0 ? right : right + target.getHeight(),
          target.getRight() - (end >= 0 ? end : end + target.getWidth()),
          target.getBottom() - (bottom >= 0 ? bottom : bottom + target.getHeight()));
      }
    }

    return Unit.INSTANCE;
  }
}
