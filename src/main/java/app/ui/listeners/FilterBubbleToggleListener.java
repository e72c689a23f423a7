package app.ui.listeners;

import com.brariria.timeplanner.view.fragments.inputs.FilterBubbleInputFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.presenter.StatePresenter;
import app.schedule.TodoFile;
import app.schedule.FilterRule.Selector;
import app.ui3.TextView2;

public final class FilterBubbleToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public final FilterBubbleInputFragment fragment;
  public final int position;
  public final String filterKey;
  public final MaterialButtonToggleGroup group;

  public FilterBubbleToggleListener(FilterBubbleInputFragment fragment, int position,
                                    String filterKey, MaterialButtonToggleGroup group) {
    this.fragment = fragment;
    this.position = position;
    this.filterKey = filterKey;
    this.group = group;
  }

  @Override
  public final void onButtonChecked(MaterialButtonToggleGroup toggleButton,
                                    int k,
                                    boolean isChecked) {
    FilterBubbleInputFragment frag  = fragment;
    final int filterPos             = position;
    final String fKey               = filterKey;
    final MaterialButtonToggleGroup group = this.group;
    StatePresenter presenter = frag.presenter;
    Selector selector;

    // The callback passes a view id, but selectors work on child indices; for example, the third
    // button in the group gives index 2 whatever its id.
    k = group.indexOfChild(group.findViewById(k));
    // getSettingFor returns null when the section has no option under this key; the selection then
    // stays unchanged, but the view is still refreshed.
    if ((selector = ((TodoFile) presenter.model.value).getSettingFor(filterPos, fKey)) != null) {
      selector.toggle(k, isChecked);
    }

    final TextView2 view1 = presenter.getView();
    if (view1 != null) {
      view1.onFilterChanged();
      view1.refreshToggles(filterPos, fKey);
    }

  }

}
