/*
 * Shows a single-choice list built from the arguments, and on a tap routes the row position by
 * MODE and closes. Only MODE 0 acts: the position becomes the mode of the reminder form presenter
 * that reminderPresenter finds for TYPE. reminderPresenter is also used by PickDateDialog and
 * PickTimeDialog to reach reminder forms by kind number.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.BasePresenter;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Picks one entry of LIST (CHECKED the current one). DISABLED entries, marked with SUFFIX, cannot
 * be picked. MODE 0 is the captcha of the reminder being edited, whose kind is TYPE.
 */
public final class PickItemDialog extends DialogFragment implements AppDialog.ListCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getCharSequence("TITLE");
        final int iconRes = args.getInt("ICON_RES");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        builder.items(args.getCharSequenceArray("LIST"));
        // Disabled rows and the suffix that marks them are passed straight to the builder.
        builder.disabledIndices = args.getIntArray("DISABLED");
        builder.disabledItemSuffix = args.getCharSequence("SUFFIX");
        // The -1 default for CHECKED marks no row.
        builder.setSingleChoice(args.getInt("CHECKED", -1), this);
        builder.alwaysCallChoiceCallback = true;
        builder.negativeText(R.string.cancel);
        return builder.build();
    }

    @Override
    public boolean onItemSelected(final AppDialog dialog, final View itemView, final int position,
                                  final CharSequence text) {
        final Bundle args = requireArguments();
        // Any MODE other than 0 only closes the dialog.
        switch (args.getInt("MODE")) {
            case 0: {
                final BasePresenter presenter = reminderPresenter(args.getInt("TYPE"));
                if (presenter != null) {
                    // The row position itself is the new mode, so LIST must be ordered as the
                    // presenter's modes.
                    presenter.setMode(position);
                }
                break;
            }
        }
        dismiss();
        return true;
    }

    /** The presenter of the reminder form of one kind: 6 activity, 7 simple, 39 category. */
    public static BasePresenter reminderPresenter(final int type) {
        // Any other type returns null, which every caller treats as "no form" and ignores.
        switch (type) {
            case 6:
                return (BasePresenter) AppContext.presenters().peek("REM_ACT_INPUT_PRES");
            case 7:
                return (BasePresenter) AppContext.presenters().peek("REM_SMP_INPUT_PRES");
            case 39:
                return (BasePresenter) AppContext.presenters().peek("REM_CAT_INPUT_PRES");
        }
        return null;
    }
}
