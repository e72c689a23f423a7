/*
 * Spinner selection listener that writes the chosen time unit into the time_unit= option of one
 * search filter section. It then has the presenter clamp the dependent amount field to that unit.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;

import app.presenter.ItemEditPresenter2;
import app.schedule.FilterRule.Selector;

public final class TimeUnitSelectionListener
    implements AdapterView.OnItemSelectedListener {
  public final String filterKey;
  public final FilterSearchInputFragment fragment;
  public final int position;

  public TimeUnitSelectionListener(FilterSearchInputFragment fragment, int position) {
    this.filterKey = "time_unit=";
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent,
                           View view,
                           int pos,
                           long id) {
        ItemEditPresenter2 presenter;
        Selector selector;
        String cs;
    final String filterKey = this.filterKey;
    final int position = this.position;

        // The constructor fixes filterKey to time_unit=, so this check always passes.
        if ("time_unit=".equals(filterKey)) {
          presenter = fragment.presenter;
          selector = presenter.state.second.findOption(position, "time_unit=");
          if (selector != null) {
            // Spinner positions start at 0 while the stored unit is one higher, so selecting the
            // first entry stores 1.
            selector.set(pos + 1);
          }
          // Sections 1 and 2 clamp the within= field, and every other section clamps last=.
          if (position != 1 && position != 2) {
            cs = "last=";
          } else {
            cs = "within=";
          }
          presenter.clampValueToUnit(position, cs);
        }

  }


  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}
