package app.captcha;

import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment$UnitButtonMenuAction;
import com.google.android.material.button.MaterialButton;

import app.function.ButtonDispatcher;

/**
 * Wraps a menu action as the dispatcher that toggle buttons pass long clicks to.
 */
public final class ActionHolder {

  public final Function1<MaterialButton, p6.e_2> listener;

  public ActionHolder(
      final FilterSearchInputFragment$UnitButtonMenuAction pListener
  ) {
    listener = pListener;
  }
}
