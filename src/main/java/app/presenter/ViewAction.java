/*
 * Dismiss callback whose behaviour depends on kind, with target cast to the type that kind
 * expects; a target of another type throws ClassCastException. Kind 0 opens the category form, 1
 * refreshes the reminder fragment's presenter, 2 hides the keyboard of an open search, and every
 * other kind handles a note input fragment.
 */
package app.presenter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import app.callback.DismissListener;
import app.core.AppContext;
import app.dialogs.DialogHost;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryRegistry;
import app.util3.KeyboardUtils;
import com.brariria.timeplanner.view.fragments.inputs.BaseRemInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterSearchInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.NoteInputFragment;
import com.brariria.timeplanner.widgets.editor.RichEditText;

/**
 * A view action generic.
 */
public final class ViewAction implements DismissListener {

    public final int kind;
    public final Object target;

    public ViewAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Action for dismiss fragment.
     */
    @Override public final void onDismiss() {
        switch (kind) {
            case 0: {
                // Show category dialog
                final DailyTimeEntry category = (DailyTimeEntry)target;
                // The form receives the current tag names and the category to edit.
                DialogHost.DialogLauncher.show(
                        AppContext.getDialogHost(),
                        "REM_CAT_INPUT_VIEW",
                        DialogType.FORM,
                        new kotlin.Pair[] {
                                new kotlin.Pair<>("TAGS", EntryRegistry.getNames()),
                                new kotlin.Pair<>("INITIAL", category)
                        },
                        ClearMode.KEEP
                );
                return;
            }
            case 1: {
                final BaseRemInputFragment f = (BaseRemInputFragment)target;
                f.getPresenter().refresh();
                return;
            }
            case 2: {
                final FilterSearchInputFragment f = (FilterSearchInputFragment)target;
                // The keyboard is hidden only while the search is open and its input view exists.
                if (f.isSearchOpen()) {
                    final View searchView = f.searchInput;
                    if (searchView != null) {
                        KeyboardUtils.hideKeyboard(searchView.getContext(), searchView);
                    }
                }
                return;
            }
            default: {
                final NoteInputFragment f = (NoteInputFragment)target;
                final AttachmentInputPresenter presenter = AppContext.getNotePresenter();
                // Only when the note presenter exists and its state is done does dismissal just
                // hide the keyboard; otherwise the fragment closes.
                if (presenter != null && presenter.state.done) {
                    final Context ctx = f.getContext();
                    if (ctx != null) {
                        boolean inputEmpty = false;
                        final EditText resolvedField = f.inputField;
                        if (resolvedField != null) {
                            final CharSequence text = resolvedField.getText();
                            // A null text does not count as empty, so it falls through to the
                            // editor.
                            if (text != null && text.length() == 0) {
                                inputEmpty = true;
                            }
                        }
                        // The keyboard is hidden from whichever field is in use: the plain input
                        // while it is empty, and the rich editor otherwise.
                        if (inputEmpty) {
                            final AppCompatMultiAutoCompleteTextView inputView = f.inputField;
                            if (inputView != null) {
                                KeyboardUtils.hideKeyboard(ctx, inputView);
                            }
                        } else {
                            final RichEditText editor = f.editorField();
                            if (editor != null) {
                                KeyboardUtils.hideKeyboard(ctx, editor);
                            }
                        }
                    }
                } else {
                    f.close();
                }
                return;
            }
        }
    }
}
