/*
 * Step action that finds a container, either in the activity or in the dialog of the
 * DialogFragment tagged dialogTag. It then passes the container's childId view, that view's
 * current top and half the duration to m_2.h1.
 */
package app.tutorial;

import android.app.Dialog;
import android.view.View;

import androidx.activity.m_2;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import com.galberen.androidcore.activities.MainActivityAcore;

public final class ViewFadeAction extends Lambda implements Function2 {
  public final String dialogTag;
  public final int viewId;
  public final int childId;
  public final long duration;

  public ViewFadeAction(int viewId, int childId, long duration, String popupTag) {
    super(2);
    this.dialogTag = popupTag;
    this.viewId = viewId;
    this.childId = childId;
    this.duration = duration;
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    View parentView = null;
    // Without a dialog tag the container is looked up in the activity, otherwise in the tagged dialog
    if (this.dialogTag == null) {
      parentView = activity.findViewById(this.viewId);
    } else {
      // A missing fragment, a fragment that is not a DialogFragment, or one without a dialog
      // leaves parentView null, so nothing happens.
      Fragment found = activity.getSupportFragmentManager().findFragmentByTag(this.dialogTag);
      DialogFragment fragment = found instanceof DialogFragment ? (DialogFragment) found : null;
      if (fragment != null) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
          parentView = dialog.findViewById(this.viewId);
        }
      }
    }

    // Both the container and the child must be found; otherwise Unit is returned with no other
    // effect.
    if (parentView != null) {
      View child = parentView.findViewById(this.childId);
      if (child != null) {
        // Integer division halves the duration, so 301 becomes 150.
        m_2.h1(child, child.getTop(), this.duration / 2);
      }
    }

    return Unit.INSTANCE;
  }
}
