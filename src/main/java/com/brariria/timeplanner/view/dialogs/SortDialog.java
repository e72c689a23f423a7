package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.AppState;
import app.icons.IconLoader;
import app.presenter.ListPresenter;
import app.settings.SettingsKeys;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Picks how a list is sorted: a row (LIST_STRINGS with the icons of the array resource
 * LIST_ICONS, the sort type being LIST_VALUES at that row) and the direction, toggled by the
 * order button (SORT_ORDER, 0 or 1). TYPE names the list: 4 scheduled acts, 9 logged acts,
 * 49 attachments, 50 bubbles, and 5 tasks, 3 notes, 52 filters, 44 tags, whose direction is
 * whether new items go to the bottom. A tap on a row stores the choice and closes the dialog.
 */
public final class SortDialog extends DialogFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    public int type;
    public int order;
    public ImageView orderButton;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        type = args.getInt("TYPE");
        order = savedInstanceState != null
                ? savedInstanceState.getInt("SORT_ORDER")
                : args.getInt("SORT_ORDER");

        final DialogBuilder builder = new DialogBuilder(context);
        builder.customView(R.layout.dialog_sort, false);
        builder.negativeText(R.string.cancel);
        final AppDialog dialog = builder.build();

        final View view = dialog.builder.customView;
        final TextView titleField = view.findViewById(R.id.title_field);
        titleField.setText(R.string.sort);
        titleField.setCompoundDrawablesRelativeWithIntrinsicBounds(
                TaskUtils.getTintedDrawable(context, R.drawable.icb_sort, TaskUtils.iconTint),
                null, null, null);

        orderButton = view.findViewById(R.id.order_button);
        orderButton.setContentDescription(getString(R.string.order));
        orderButton.setOnClickListener(this);
        updateOrderButton();

        final CharSequence[] items = args.getCharSequenceArray("LIST_STRINGS");
        final Drawable[] icons = new Drawable[items.length];
        final int iconsRes = args.getInt("LIST_ICONS");
        if (iconsRes != 0) {
            final TypedArray array = context.getResources().obtainTypedArray(iconsRes);
            for (int i = 0; i < icons.length && i < array.length(); i++) {
                final int id = array.getResourceId(i, 0);
                if (id != 0) {
                    icons[i] = TaskUtils.getTintedDrawable(context, id, TaskUtils.iconTint);
                }
            }
            array.recycle();
        }
        final ListView list = view.findViewById(R.id.sort_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[position], null, null, null);
                return row;
            }
        });
        final int checked = args.getInt("CHECKED", -1);
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(this);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SORT_ORDER", order);
    }

    /** Order 1 shows the order icon upside down. */
    public void updateOrderButton() {
        orderButton.setImageDrawable(IconLoader.load(requireContext().getResources(),
                R.drawable.icb_order, TaskUtils.iconTint, order == 1 ? 180 : 0));
    }

    @Override
    public void onClick(final View v) {
        // Only the pending direction changes; a row tap stores it.
        order = order == 0 ? 1 : 0;
        updateOrderButton();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        final int[] values = requireArguments().getIntArray("LIST_VALUES");
        applySort(position, values != null ? values[position] : position);
        dismiss();
    }

    public void applySort(final int position, final int sortType) {
        switch (type) {
            case 50:
                // The bubble order keeps the row in the upper bits and the direction in the
                // lowest one; the preference manager redraws the bubbles.
                SettingsKeys.bubbleOrder.set(position * 2 + order);
                AppContext.getPrefsManager().onSettingChanged(SettingsKeys.bubbleOrder.key);
                return;
            case 4:
                SettingsKeys.activitySchSortType.set(sortType);
                SettingsKeys.activitySchSortOrder.set(order);
                break;
            case 9:
                SettingsKeys.activityLogSortType.set(sortType);
                SettingsKeys.activityLogSortOrder.set(order);
                break;
            case 49:
                SettingsKeys.attachmentSortType.set(sortType);
                SettingsKeys.attachmentSortOrder.set(order);
                // The category's attachments list loads again, sorted the new way.
                final AppState attachments = AppContext.getAttachmentsPresenter();
                if (attachments != null) {
                    attachments.onReload();
                }
                break;
            case 5:
                SettingsKeys.addTaskBottom.set(order == 1);
                break;
            case 3:
                SettingsKeys.addNoteBottom.set(order == 1);
                break;
            case 52:
                SettingsKeys.addFilterBottom.set(order == 1);
                break;
            case 44:
                SettingsKeys.addTagBottom.set(order == 1);
                break;
        }
        // Search results keep one section per type and sort the open one at once.
        final ListPresenter results = AppContext.getListPresenter();
        if (results != null) {
            results.applySort(type, sortType, order);
        }
    }
}
