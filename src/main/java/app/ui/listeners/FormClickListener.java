/*
 * Handles a click on a section switch in one of two filter forms, chosen by mode: 0 for the
 * schedule filter and any other value for the search filter. In schedule mode the clicked section
 * k and a second section kNext are flipped together, and both are redrawn. In search mode only the
 * clicked section's enabled flag flips, and then its parts and the query are refreshed.
 */
package app.ui.listeners;

import android.view.View;

import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;
import com.galberen.androidcore.fragments.FormFragment;

import app.presenter.EditPresenter;
import app.presenter.ItemEditPresenter2;
import app.presenter.RecordState;
import app.schedule.ActivityFilter;
import app.ui3.TagView;
import app.ui3.TaskOptionsView;

public final class FormClickListener implements View.OnClickListener {
  public final FormFragment fragment;
  public final int position;
  public final int mode;

  public FormClickListener(FormFragment fragment, int position, int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0: {
        int k = position;
        // The fragment must be the concrete type that matches the mode, or this cast throws.
        FilterScheduleInputFragment frag = (FilterScheduleInputFragment) fragment;
        EditPresenter presenter = frag.mPresenter;
        RecordState rec = presenter.state;
        ActivityFilter filter;
        int kNext;
        TagView view1;

        if (rec.hasUnitAt(k)) {
          // Sections wrap around in a ring of four; for example, k = 3 gives kNext = 0, and k = 1
          // gives 2.
          kNext = (k + 1) % 4;
        } else {
          // First enabled section, -1 when there is none
          filter = rec.current;
          kNext = -1;
          for (int i = 0; i < 4; i++) {
            if (filter.getSection(i).enabled) {
              kNext = i;
              break;
            }
          }
        }
        // Both sections flip, so when k is on and kNext is off the click moves the enabled state
        // from k to kNext; if kNext equals k, the two flips cancel each other.
        filter = presenter.state.current;
        filter.getSection(k).toggleEnabled();
        filter.getSection(kNext).toggleEnabled();

        view1 = presenter.getView();
        if (view1 != null) {
          view1.refreshHeader(k);
          view1.refreshHeader(kNext);
          view1.refreshSwitch(k);
          view1.refreshSwitch(kNext);
          TagView.DefaultImpls.refreshValues(view1, k, 2);
          TagView.DefaultImpls.refreshValues(view1, kNext, 2);
          TagView.DefaultImpls.refreshSummary(view1, k, 2);
          TagView.DefaultImpls.refreshSummary(view1, kNext, 2);

          view1.refreshFields(k, "");
          view1.refreshFields(kNext, "");
          view1.onFilterChanged();
        }
      }
      break;

      default: {
        FilterSearchInputFragment frag = (FilterSearchInputFragment) fragment;
        int k = position;
        ItemEditPresenter2 presenter = frag.presenter;
        TaskOptionsView view1;

        // In search mode no second section is involved; only section k changes.
        presenter.state.second.sectionAt(k).toggleEnabled();

        view1 = presenter.getView();
        if (view1 != null) {
          view1.refreshQuery();
          view1.refreshHeader(k);
          view1.refreshSwitch(k);
          TaskOptionsView.DefaultImpls.refreshValues(view1, k, null, 2);
          TaskOptionsView.DefaultImpls.refreshSummary(view1, k, 2);

          view1.refreshToggles(k, "");
          view1.onFilterChanged();
        }

      }
      break;
    }

  }

}
