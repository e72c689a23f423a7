/*
 * Builds a dialog whose custom view holds a multi-choice list of ready-made categories, made by
 * defaultCategories from three parallel resource arrays. The adapter is given the list and the
 * dialog's positive button so it can keep that button in step with the checks. The create
 * callback, a CreateCatsAction, is handed this fragment, whose public adapter field holds the
 * offered categories.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.schedule.CategoryEntry;
import app.schedule.DataRecord;
import app.schedule.EntryList;
import app.ui.CategoryListAdapter2;
import app.ui.handlers.CreateCatsAction;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Offers a set of ready-made categories; the checked ones are created by CreateCatsAction. The
 * create button is enabled while at least one is checked.
 */
public final class CreateCatsDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and null before the dialog is built.
     */
    public CategoryListAdapter2 adapter;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.create_cats);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_cats, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_create_cats, false);
        builder.positiveText(R.string.create);
        builder.negativeText(R.string.cancel);
        builder.callback = new CreateCatsAction(this);
        // The positive button is taken from the built dialog, so the adapter below can only be
        // made after build().
        final AppDialog dialog = builder.build();

        final ListView list = builder.customView.findViewById(R.id.create_cats_list);
        // Multiple choice lets several rows be checked at once; the list itself is handed to the
        // adapter.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new CategoryListAdapter2(defaultCategories(context.getResources()), list,
                dialog.getActionButton(AppDialog.POSITIVE));
        // Sets the create button's first state before any row is touched.
        adapter.updateActionState();
        return dialog;
    }

    /** The offered categories, from the create_cats_* arrays; each one's id is its row. */
    public static EntryList defaultCategories(final Resources res) {
        // names decides how many rows there are; colors and icons are read at the same index, so
        // both arrays need at least as many entries as names.
        final String[] names = res.getStringArray(R.array.create_cats_names);
        final int[] colors = res.getIntArray(R.array.create_cats_colors);
        final TypedArray icons = res.obtainTypedArray(R.array.create_cats_icons);
        final EntryList cats = new EntryList();
        for (int i = 0; i < names.length; i++) {
            // A row with no icon resource falls back to icb_cat, and the entry keeps the
            // resource's entry name rather than its numeric id.
            final CategoryEntry cat = new CategoryEntry(names[i], null, new DataRecord(null,
                    res.getResourceEntryName(icons.getResourceId(i, R.drawable.icb_cat)), colors[i]));
            // The row index becomes the id, so the third row (i = 2) gets id 2.
            cat.id = i;
            cats.entries.add(cat);
        }
        // The TypedArray is recycled only after the loop, because every row reads from it.
        icons.recycle();
        return cats;
    }
}
