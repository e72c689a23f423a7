/*
 * Applies one toggle-group check change to the edit presenter's current ActivityFilter when a
 * dismiss callback fires, then keeps dependent options consistent and refreshes the view. The view
 * id k and the checked state are the ones captured by FilterScheduleToggleListener. Section 0 has
 * extra rules: checking a completion or priority option also switches on with_task, and type
 * selection can be kept exclusive between the first type and the rest. Type changes in sections 0
 * and 1 also notify the presenter about the quantity and value unit fields.
 */
package app.ui.listeners;

import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.callback.DismissListener;
import app.presenter.EditPresenter;
import app.presenter.RecordState;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule.Selector;
import app.ui3.TagView;

public final class FilterScheduleSelectionListener implements DismissListener {
  public final FilterScheduleInputFragment fragment;
  public final int position;
  public final String filterKey;
  public final MaterialButtonToggleGroup group;
  public final int k;
  public final boolean isChecked;

  public FilterScheduleSelectionListener(FilterScheduleInputFragment fragment, int position,
                                         String filterKey, MaterialButtonToggleGroup group,
                                         int k, boolean isChecked) {
    this.fragment = fragment;
    this.position = position;
    this.filterKey = filterKey;
    this.group = group;
    this.k = k;
    this.isChecked = isChecked;
  }

  @Override
  public final void onDismiss() {
    FilterScheduleInputFragment fr = this.fragment;
    int position = this.position;
    String fKey = this.filterKey;
    MaterialButtonToggleGroup grup = this.group;
    int k = this.k;
    boolean isChecked = this.isChecked;
    EditPresenter presenter = fr.mPresenter;
    RecordState rec = presenter.state;
    Selector selector;
    TagView view1;

    // Before this line k holds a view id; after it, k is the button's index within the group.
    k = grup.indexOfChild(grup.findViewById(k));
    selector = rec.current.getOption(position, fKey);
    if (selector != null) {
      selector.toggle(k, isChecked);
    }
    switch (position) {
      case 0: {
        switch (fKey) {
          case "with_completed=":
          case "priority=":
            if (isChecked) {
              // Checking either option also forces index 0 of withTask on, and the with_task
              // toggles and fields are redrawn to match.
              rec.current.scheduled.withTask.toggle(0, true);
              view1 = presenter.getView();
              if (view1 != null) {
                view1.refreshToggles(0, "with_task=");
                view1.refreshFields(0, "with_task=");
              }
            }
            break;

          case "type=":
            // When allowAll is false, index 0 and the other types exclude each other: checking 0
            // clears the rest, and checking another type clears 0. Unchecking the last selected
            // type refills the selection with all types if it was index 0, or with index 0 alone
            // otherwise, so the type is never left empty.
            if (!rec.allowAll) {
              ActivityFilter filter = rec.current;
              if (isChecked) {
                if (k == 0) {
                  filter.unselectScheduledExceptFirst();
                } else {
                  filter.unselectScheduledFirst();
                }
              } else {
                if (filter.scheduled.type.isEmpty()) {
                  if (k == 0) {
                    filter.selectAllScheduled();
                  } else {
                    filter.scheduled.type.toggle(0, true);
                  }
                }
              }
            }
            // The unit fields depend on the chosen type, so they are recomputed whether or not
            // allowAll is set.
            presenter.onFieldChanged(0, "quantity_unit=");
            presenter.onFieldChanged(0, "value_unit=");

            view1 = presenter.getView();
            if (view1 != null) {
              view1.refreshFields(0, "type=");
            }
            break;
        }
      }
      break;

      case 1: {
        if ("type=".equals(fKey)) {
          presenter.onFieldChanged(1, "quantity_unit=");
          presenter.onFieldChanged(1, "value_unit=");
        }
      }
      break;
    }

    // This refresh runs for every position, including the ones without extra rules above.
    view1 = presenter.getView();
    if (view1 != null) {
      view1.onFilterChanged();
      TagView.DefaultImpls.refreshValues(view1, position, 2);
      view1.refreshToggles(position, fKey);
    }

  }

}
