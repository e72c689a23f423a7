/*
 * Dismisses the search filter fragment on any touch event of the view it is attached to. Returning
 * false leaves the event unconsumed, so the view still handles it normally.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;

public final class FilterSearchTouchListener implements View.OnTouchListener {
  public final FilterSearchInputFragment fragment;

  public FilterSearchTouchListener(FilterSearchInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent ev) {
    fragment.dismiss();
    return false;
  }

}
