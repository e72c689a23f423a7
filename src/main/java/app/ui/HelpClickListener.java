/*
 * Calls PlannerUtils.showHelp(null, 3) on click, but only while owner.owner.state.enabled is
 * false; otherwise the click does nothing.
 */
package app.ui;

import android.view.View;

import app.planner.util.PlannerUtils;

public final class HelpClickListener implements View.OnClickListener {

  public final CategoryListAdapter owner;

  public HelpClickListener(final CategoryListAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View view) {
    if (!owner.owner.state.enabled) {
      PlannerUtils.showHelp(null, 3);
    }
  }

}
