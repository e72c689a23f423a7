package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.ui.IconGridAdapter;

import materialdialog.DialogBuilder;

/**
 * Picks a category icon from a grid of collapsible sections. ID is the category (-1 the one open
 * in the editor) and ICON_RES its current icon; a tap on an icon applies it and closes the dialog.
 */
public final class IconGridDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.choose_icon);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_grid, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_icon_grid, false);
        builder.negativeText(R.string.cancel);

        final RecyclerView grid = builder.customView.findViewById(R.id.icon_grid);
        final IconGridAdapter adapter = new IconGridAdapter(context, this, args.getInt("ICON_RES"));
        final GridLayoutManager layout = new GridLayoutManager(context,
                context.getResources().getInteger(R.integer.icon_grid_num_cols));
        layout.setSpanSizeLookup(adapter.new SectionSpanSizeLookup());
        grid.setLayoutManager(layout);
        grid.addItemDecoration(adapter.new ZeroSpacingDecoration());
        grid.setAdapter(adapter);
        return builder.build();
    }
}
