package app.ui.listeners;

import android.view.View;

import com.brariria.timeplanner.view.fragments.inputs.FilterBubbleInputFragment;

import app.presenter.StatePresenter;
import app.schedule.TodoFile;
import app.ui3.TextView2;

public final class FilterBubbleClickListener implements View.OnClickListener {
  public final FilterBubbleInputFragment fragment;
  public final int position;

  public FilterBubbleClickListener(FilterBubbleInputFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    FilterBubbleInputFragment 					frag 	= fragment;
    final int 						            cat 	= position;
    StatePresenter presenter 								= frag.presenter;
    TodoFile 								      filter;

    // The state must hold a TodoFile. Position 0 toggles firstSection, 1 secondSection, and
    // any other value thirdSection.
    filter = (TodoFile) presenter.model.value;
    (cat != 0 ? cat != 1 ? filter.timers : filter.tasks : filter.activities).toggleEnabled();

    final TextView2 view1 = presenter.getView();
    // getView returns null when no view is attached, so the model still changes but no refresh
    // happens.
    if (view1 != null) {
      view1.refreshHeader(cat);
      view1.refreshSwitch(cat);
      view1.refreshToggles(cat, "");
      view1.refreshFields(cat, "");
      view1.onFilterChanged();
    }

  }

}
