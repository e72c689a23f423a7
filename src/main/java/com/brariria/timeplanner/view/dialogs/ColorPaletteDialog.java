package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;

import colorpicker.ColorPickerDialog;
import colorpicker.ColorPickerDialogBuilder;

import materialdialog.AppDialog;

/**
 * Picks any colour on the colour wheel, starting at COLOR. MODE and ID name what is coloured, as
 * in ColorListDialog.
 */
public final class ColorPaletteDialog extends DialogFragment implements AppDialog.ButtonCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(context);
        builder.setTitle(R.string.choose_color);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_color_list, TaskUtils.iconTint);
        builder.initialColor = requireArguments().getInt("COLOR");
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        return builder.build();
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        // Opaque colours only: the alpha slider is off.
        ColorListDialog.applyColor(requireArguments(),
                ((ColorPickerDialog) dialog).colorPicker.getSelectedColor() | 0xff000000);
    }
}
