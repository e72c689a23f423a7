/*
 * Hides the soft keyboard when one of two dialogs is dismissed, choosing the dialog type by the
 * kind given at construction. Kind 0 treats the fragment as an InputTaskDialog, and any other
 * value treats it as a RenameDialog. In both cases the dialog's inputView and the stored Context
 * go to KeyboardUtils.hideKeyboard.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.view.dialogs.InputTaskDialog;
import com.brariria.timeplanner.view.dialogs.RenameDialog;

import app.util3.KeyboardUtils;

public final class KeyboardDismissListener implements DialogInterface.OnDismissListener {

    public final int kind; // 0: InputTaskDialog 1: RenameDialog

    public final DialogFragment fragment;
    public final Context context;

    public KeyboardDismissListener(final DialogFragment fragment, final Context context, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if kind does not match the fragment's real
                // type, so callers must pair them correctly.
                final InputTaskDialog inputTaskDialog = (InputTaskDialog) this.fragment;
                final Context context = this.context;
                final AppCompatMultiAutoCompleteTextView answerEditText = inputTaskDialog.inputView;
                // A null inputView skips the call, so dismissal does nothing.
                if (answerEditText != null) {
                    KeyboardUtils.hideKeyboard(context, answerEditText);
                }
                break;
            default:
                // The default branch covers every kind other than 0, not just 1.
                final RenameDialog renameDialog = (RenameDialog) this.fragment;
                final Context renameContext = this.context;
                final AppCompatMultiAutoCompleteTextView input = renameDialog.inputView;
                if (input != null) {
                    KeyboardUtils.hideKeyboard(renameContext, input);
                }
                break;
        }
    }
}
