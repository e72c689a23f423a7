/*
 * Dismiss handler of the tag input dialog: when the dialog has an input field, it hides the soft
 * keyboard for that field using the stored context.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util3.KeyboardUtils;

import com.brariria.timeplanner.view.dialogs.InputTagDialog;

public final class InputTagDismissListener implements DialogInterface.OnDismissListener {

  public final InputTagDialog dialog;

  public final Context context;

  public InputTagDismissListener(InputTagDialog dialog, Context context) {
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    InputTagDialog dialog0 = dialog;
    Context context0 = context;
    EditText editText = dialog0.input;
    // A dialog with no input field is dismissed without touching the keyboard.
    if (editText != null)
      KeyboardUtils.hideKeyboard(context0, editText);
  }
}
