/*
 * Listens for check changes in a schedule filter toggle group. Instead of applying them right
 * away, it posts a FilterScheduleSelectionListener to the callback manager, carrying the section,
 * key, group, button id and checked state.
 */
package app.ui.listeners;

import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.assetpack.TaskUtils;

public final class FilterScheduleToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public final FilterScheduleInputFragment fragment;
  public final int position;
  public final String filterKey;
  public final MaterialButtonToggleGroup group;

  public FilterScheduleToggleListener(FilterScheduleInputFragment fragment, int k,
                                      String filterKey, MaterialButtonToggleGroup group) {
    this.fragment = fragment;
    this.position = k;
    this.filterKey = filterKey;
    this.group = group;
  }

  @Override
  public final void onButtonChecked(MaterialButtonToggleGroup toggleButton, int k, boolean isChecked) {
    // The button id is passed on unchanged; it becomes a child index only when the posted listener
    // runs.
    TaskUtils.getCallbackManager().post(new FilterScheduleSelectionListener(
        fragment, position, filterKey, group, k, isChecked));
  }

}
