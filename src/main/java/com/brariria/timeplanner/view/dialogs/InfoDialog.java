package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.assetpack.TaskUtils;
import app.ui.handlers.InfoDialogAction;

import materialdialog.DialogBuilder;

/**
 * Shows a title, an icon and a text, each given as a string or a string resource. Mode 0 (the
 * app needs alarms) asks for the permission when the button is pressed.
 */
public final class InfoDialog extends MultiModeDialogFragment {

    /** What the button action reads: the dialog and whether it has already run. */
    public static final class ViewHolder {
        public final InfoDialog owner;
        public boolean shown;

        public ViewHolder(final InfoDialog owner) {
            this.owner = owner;
        }
    }

    public int mode;
    public ViewHolder holder;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        // Without MODE nothing runs on the button.
        mode = args.getInt("MODE", -1);
        holder = new ViewHolder(this);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = textOf(context, args, "TITLE");
        builder.message = textOf(context, args, "CONTENT");
        final int iconRes = args.getInt("ICON_RES");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        builder.positiveText(R.string.ok);
        builder.callback = new InfoDialogAction(this);
        return builder.build();
    }

    /** The text under key, else the resource under key + "_RES", else null. */
    public static CharSequence textOf(final Context context, final Bundle args, final String key) {
        final CharSequence text = args.getCharSequence(key);
        if (text != null) {
            return text;
        }
        final int res = args.getInt(key + "_RES");
        return res != 0 ? context.getText(res) : null;
    }
}
