/*
 * Applies a toggle-group check change to the search filter held in the item edit presenter's
 * state. The button id becomes a child index, and the option selector for this section and key
 * toggles that index. The attached view then reports the change and redraws the section's values,
 * summary and toggles.
 */
package app.ui.listeners;

import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.presenter.ItemEditPresenter2;
import app.schedule.FilterRule.Selector;
import app.ui3.TaskOptionsView;

public final class FilterSearchToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public final FilterSearchInputFragment fragment;
  public final int position;
  public final String filterKey;
  public final MaterialButtonToggleGroup group;

  public FilterSearchToggleListener(FilterSearchInputFragment fragment, int k, String filterKey, MaterialButtonToggleGroup group) {
    this.fragment = fragment;
    this.position = k;
    this.filterKey = filterKey;
    this.group = group;
  }

  @Override
  public final void onButtonChecked(MaterialButtonToggleGroup toggleButton, int k, boolean isChecked) {
    FilterSearchInputFragment fr = this.fragment;
    int position = this.position;
    String fKey = this.filterKey;
    MaterialButtonToggleGroup group = this.group;
    ItemEditPresenter2 presenter = fr.presenter;
    Selector selector;
    TaskOptionsView view1;

    // For example, a checked button that is the group's first child yields index 0 regardless of
    // its generated id.
    k = group.indexOfChild(group.findViewById(k));
    selector = presenter.state.second.findOption(position, fKey);

    // When the option is missing, the state stays untouched, yet the view refresh below still
    // runs.
    if (selector != null) {
      selector.toggle(k, isChecked);
    }

    view1 = presenter.getView();
    if (view1 != null) {
      view1.onFilterChanged();
      TaskOptionsView.DefaultImpls.refreshValues(view1, position, null, 2);
      TaskOptionsView.DefaultImpls.refreshSummary(view1, position, 2);
      view1.refreshToggles(position, fKey);
    }

  }

}
