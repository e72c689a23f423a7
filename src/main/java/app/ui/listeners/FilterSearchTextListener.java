/*
 * Text view action for the search filter fragment that dismisses the fragment. Mode 0 and every
 * other mode take the same path, so the stored mode does not change the result.
 */
package app.ui.listeners;

import android.widget.TextView;

import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;

import app.ui2.TextViewAction;

public final class FilterSearchTextListener implements TextViewAction {
  public final int mode;
  public final FilterSearchInputFragment fragment;

  public FilterSearchTextListener(FilterSearchInputFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void applyToView(TextView v) {
    switch (mode) {
      case 0: {
        fragment.dismiss();
        break;
      }
      default: {
        fragment.dismiss();
        break;
      }
    }

  }

}
