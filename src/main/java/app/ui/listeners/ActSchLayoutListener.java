/*
 * Relays every global layout callback from the view tree to the schedule input fragment, which
 * then lays out its date weights against the measured sizes.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;

import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;

public final class ActSchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ActSchInputFragment fragment;

  public ActSchLayoutListener(ActSchInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onGlobalLayout() {
    fragment.layoutDateWeights();
  }

}
