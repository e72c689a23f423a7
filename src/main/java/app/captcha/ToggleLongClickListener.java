/*
 * Long-click handler that passes one button to whatever ActionHolder its toggle group holds at the
 * moment of the long click.
 */
package app.captcha;

import android.view.View;

import com.brariria.timeplanner.view.widgets.CustomMaterialButtonToggleGroup;
import com.google.android.material.button.MaterialButton;

public final class ToggleLongClickListener implements View.OnLongClickListener {

  public final CustomMaterialButtonToggleGroup group;
  public final MaterialButton button;

  public ToggleLongClickListener(
      final CustomMaterialButtonToggleGroup pGroup,
      final MaterialButton pButton
  ) {
    group = pGroup;
    button = pButton;
  }

  @Override
  public boolean onLongClick(final View v) {
    // The holder is read on each click rather than at construction. A null holder runs nothing,
    // but returning true still consumes the long click so no plain click follows.
    final ActionHolder holder = group.actionHolder;
    if (holder != null) holder.listener.invoke(button);
    return true;
  }
}
