package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.ui.handlers.ChangelogAction;

import materialdialog.DialogBuilder;

/**
 * Shows what changed in this version (CHANGELOG_DLG). The button hands over to listener, which by
 * default closes the dialog.
 */
public final class ChangelogDialog extends MultiModeDialogFragment {

    /** Told when the changelog is confirmed. */
    public interface Listener {
        void onConfirm();
    }

    public Listener listener = new Listener() {
        @Override
        public void onConfirm() {
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.changelog_t);
        builder.setMessage(R.string.changelog_c);
        builder.positiveText(R.string.ok);
        builder.autoDismiss = false;
        builder.callback = new ChangelogAction(this);
        return builder.build();
    }
}
