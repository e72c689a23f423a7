/*
 * Forwards each global layout pass of the observed view tree to the activity log input fragment,
 * so it recomputes its date weights once view sizes are known.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;

import com.brariria.timeplanner.view.fragments.inputs.ActLogInputFragment;

public final class ActLogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ActLogInputFragment fragment;

  public ActLogLayoutListener(ActLogInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onGlobalLayout() {
    fragment.updateDateWeights();
  }

}
