/*
 * Builds a confirmation dialog entirely from its arguments. It wires ConfirmAction to the buttons
 * and ConfirmDismissListener to dismissal, and gives this fragment to both.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.assetpack.TaskUtils;
import app.ui.handlers.ConfirmAction;
import app.ui.handlers.ConfirmDismissListener;

import materialdialog.DialogBuilder;

/**
 * Asks to confirm one action. MODE names the action that ConfirmAction runs on the positive
 * button; TITLE, CONTENT, ICON_RES, POS_RES and NEGATIVE_RES shape the dialog.
 */
public final class ConfirmDialog extends MultiModeDialogFragment {

    public int mode;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        // A missing MODE matches no action.
        mode = args.getInt("MODE", -1);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getCharSequence("TITLE");
        builder.message = args.getCharSequence("CONTENT");
        // getInt gives 0 when ICON_RES is absent, and 0 means no icon.
        final int iconRes = args.getInt("ICON_RES");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        // Without POS_RES or NEGATIVE_RES, the buttons fall back to R.string.ok and
        // R.string.cancel.
        builder.positiveText(args.getInt("POS_RES", R.string.ok));
        builder.negativeText(args.getInt("NEGATIVE_RES", R.string.cancel));
        builder.callback = new ConfirmAction(this);
        return builder.build();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The fragment's own dismiss handling runs before the listener's.
        super.onDismiss(dialog);
        new ConfirmDismissListener(this).onDismiss(dialog);
    }
}
