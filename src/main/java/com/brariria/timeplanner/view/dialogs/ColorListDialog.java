/*
 * Lists the palette colors, passing the current one to the adapter. Tapping a row hands
 * adapter.colors at that position to applyColor and then dismisses. applyColor is static, so
 * ColorPaletteDialog reuses the same MODE switch for its wheel color.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.planner.util.PlannerUtils;
import app.presenter.ChooserPresenter;
import app.ui.ColorPickerAdapter;
import app.ui3.ColorView;

import materialdialog.DialogBuilder;

/**
 * Picks a colour from the named palette; COLOR is the current one. MODE 0 colours the category
 * ID (-1 the one open in the editor), MODE 1 the widget being set up. A tap applies and closes.
 */
public final class ColorListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public ColorPickerAdapter adapter;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.choose_color);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_color_list, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_color_list, false);
        builder.negativeText(R.string.cancel);

        final ListView list = builder.customView.findViewById(R.id.color_list);
        // getInt returns 0 when COLOR is absent.
        adapter = new ColorPickerAdapter(LayoutInflater.from(context), args.getInt("COLOR"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return builder.build();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row position indexes the adapter's colors array directly.
        applyColor(requireArguments(), adapter.colors[position]);
        dismiss();
    }

    /** Gives the picked colour to what the dialog was opened for. */
    public static void applyColor(final Bundle args, final int color) {
        // A missing MODE reads as 0. Modes other than 0 and 1 do nothing.
        switch (args.getInt("MODE")) {
            case 0:
                PlannerUtils.setCategoryLinkage(args.getInt("ID"), color);
                break;
            case 1: {
                final ChooserPresenter presenter = AppContext.getColorPresenter();
                // When no color presenter or no attached view exists, the color is dropped without
                // error.
                final ColorView view = presenter != null ? presenter.getView() : null;
                if (view != null) {
                    view.setPrimaryColor(color);
                }
                break;
            }
        }
    }
}
