/*
 * Wraps a UnitButtonMenuAction so callers can invoke it as a Kotlin Function1 that takes a
 * MaterialButton and returns Unit.
 */
package app.captcha;

import com.brariria.timeplanner.view.fragments.inputs.UnitButtonMenuAction;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.functions.Function1;

public final class ActionHolder {

  public final Function1<MaterialButton, kotlin.Unit> listener;

  public ActionHolder(
      final UnitButtonMenuAction pListener
  ) {
    listener = pListener;
  }
}
