/*
 * Picks a category from a searchable list by pairing the presenter registered as PIN_CAT_PRES with
 * a PinCatListAdapter. onCreate loads the list, the checked row and what the pick is for into the
 * presenter's SelectionCursor, on first creation only. onViewCreated, run from
 * PinBaseDialog.onCreateDialog, fills the header, builds the adapter, attaches the dialog as the
 * presenter's OptionView and refreshes it; the presenter then calls back refreshHeader,
 * setSelection and hide. On dismiss the view is detached before PinCatDismissListener runs.
 */
package com.brariria.timeplanner.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.CategoryPresenter;
import app.presenter.ReminderHelper;
import app.presenter.SelectionCursor;
import app.ui.PinCatListAdapter;
import app.ui.handlers.PinCatDismissListener;
import app.ui3.OptionView;

import materialdialog.DialogBuilder;

/**
 * Picks one category of LIST (CHECKED the current one) for what TYPE names: the parent of a
 * category, the category of a form, of a statistic (with MODE), of an export, or the category an
 * archived one (ID) goes back to. PinCatListAdapter applies the pick; the dialog then closes.
 */
public final class PinCatDialog extends PinBaseDialog implements OptionView {

    /**
     * Fetched in onCreate, before onCreateDialog builds the view that uses it.
     */
    public CategoryPresenter presenter;
    public PinCatListAdapter adapter;
    public ListView listView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (CategoryPresenter) AppContext.presenters().get("PIN_CAT_PRES", null);
        // On recreation the SelectionCursor is not rebuilt; the one the presenter already holds is
        // used.
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            // ID may be stored as any Number (long or int) and is narrowed to int; when absent or
            // not a number it becomes -1.
            final Object id = args.get("ID");
            presenter.selection = new SelectionCursor(ReminderHelper.readList("LIST", args),
                    args.getInt("CHECKED", -1), args.getInt("TYPE"), args.getInt("MODE"),
                    id instanceof Number ? ((Number) id).intValue() : -1);
        }
    }

    @Override
    public DialogBuilder buildDialog() {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        builder.customView(R.layout.dialog_pin_entry, false);
        builder.negativeText(R.string.cancel);
        return builder;
    }

    @Override
    public void onViewCreated(final View view) {
        super.onViewCreated(view);
        final Bundle args = requireArguments();
        // Without ICON_RES the category icon is shown.
        iconView.setImageDrawable(TaskUtils.getTintedDrawable(requireContext(),
                args.getInt("ICON_RES", R.drawable.icb_cat), TaskUtils.iconTint));
        titleView.setText(args.getCharSequence("TITLE"));
        listView = view.findViewById(R.id.pin_list);
        // refreshHeader and setSelection use adapter and listView, so both are set before the
        // presenter is attached and refreshed.
        adapter = new PinCatListAdapter(presenter, requireContext(), listView);
        presenter.attachView(this);
        presenter.refresh();
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Filtering runs through the adapter's Filter, which narrows the shown rows as the query
        // changes.
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void refreshHeader() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelection(final int position) {
        listView.setSelection(position);
    }

    /** A category was picked. */
    @Override
    public void hide() {
        dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The presenter is detached first, so no callback reaches the closing dialog while
        // PinCatDismissListener runs.
        presenter.detachView(this);
        new PinCatDismissListener(this, requireContext()).onDismiss(dialog);
        super.onDismiss(dialog);
    }
}
