/*
 * Text view action that closes the schedule filter input fragment; the text view it is applied to
 * is ignored.
 */
package app.ui.listeners;

import android.widget.TextView;

import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;

import app.ui2.TextViewAction;

public final class FilterScheduleTextListener implements TextViewAction {
  public final FilterScheduleInputFragment fragment;

  public FilterScheduleTextListener(FilterScheduleInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void applyToView(TextView v) {
    fragment.dismiss();
  }

}
