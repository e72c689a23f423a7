package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.DataFragment;

import app.settings.SettingsKeys;
import app.ui.handlers.RemindBackupPrefAction;
import app.ui.handlers.RemindBackupPrefDismissListener;

import materialdialog.DialogBuilder;

/**
 * Asks after how many days without a backup the app reminds of one. The positive button stores
 * the number (RemindBackupPrefAction).
 */
public final class RemindBackupPrefDialog extends DialogFragment {

    /** The number of days. */
    public EditText inputView;
    /** The text after the number; it takes the focus when the dialog goes. */
    public TextView descView;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = context.getString(R.string.remind_backup);
        builder.customView(R.layout.dialog_remind_backup_pref, false);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback = new RemindBackupPrefAction(this);

        final View content = builder.customView;
        inputView = content.findViewById(R.id.remind_backup_input);
        descView = content.findViewById(R.id.remind_backup_desc);
        // A restored dialog keeps what was typed.
        if (savedInstanceState == null) {
            inputView.setText(String.valueOf(SettingsKeys.remindBackupEvery.get()));
            inputView.setSelection(inputView.length());
        }
        return builder.build();
    }

    /** The typed number of days; empty or zero input keeps the stored one. */
    public int getSelectedValue() {
        try {
            final int days = Integer.parseInt(inputView.getText().toString().trim());
            if (days > 0) {
                return days;
            }
        } catch (NumberFormatException e) {
            // Falls through to the stored value.
        }
        return SettingsKeys.remindBackupEvery.get();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        new RemindBackupPrefDismissListener(this).onDismiss(dialog);
        DataFragment.reloadDataView();
    }
}
