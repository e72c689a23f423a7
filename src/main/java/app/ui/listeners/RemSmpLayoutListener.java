/*
 * Hands every global layout pass of the view tree to the reminder input fragment, so its date
 * weights are recalculated after measurement.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;

import com.brariria.timeplanner.view.fragments.inputs.RemSmpInputFragment;

public final class RemSmpLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final RemSmpInputFragment fragment;

  public RemSmpLayoutListener(RemSmpInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onGlobalLayout() {
    fragment.updateDateWeights();
  }

}
