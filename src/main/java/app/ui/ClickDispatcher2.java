/*
 * Serves as a single click listener whose action is chosen by kind. Kind 0 opens the default task
 * input when the billing check passes and shows the snack otherwise. Kind 1 clears and resets an
 * InputField. Any other kind collapses a FloatingActionsMenu.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import com.galberen.fam.FloatingActionsMenu;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.widget.InputField;

public final class ClickDispatcher2 implements View.OnClickListener {

  public final int kind;

  /**
   * Its runtime type must match kind: an InputField for 1 and a FloatingActionsMenu for any value
   * other than 0 and 1, or the cast throws.
   */
  public final Object target;

  public ClickDispatcher2(final int kind_, final Object target_) {
    kind = kind_;
    target = target_;
  }

  @Override
  public void onClick(final View v) {
    switch (kind) {
      case 0:
      {
        if (!TaskUtils.verifyBilling()) {
          TaskUtils.getSnackPresenter().show();
        } else {
          AppContext.openTaskInputDefault(null, null, 0, 1, 7);
        }
        break;
      }
      case 1:
      {
        final InputField inputField = (InputField)target;

        // With no editText the field is not reset at all.
        if (inputField.editText != null) {
          final Editable text = inputField.editText.getText();
          if (text != null) {
            text.clear();
          }
          inputField.reset();
        }
        break;
      }
      default:
        ((FloatingActionsMenu)target).collapse();
    }
  }
}
