/*
 * Category pinning runs through a shared presenter taken from the app-wide registry, with a
 * multi-select list bound to it. On first creation onCreate seeds the presenter's state from the
 * arguments; on recreation the presenter keeps the state it already holds. onViewCreated then
 * builds the adapter and attaches this dialog as the presenter's view. Search text goes to the
 * adapter's filter. onDismiss detaches the view before the dismiss listener runs.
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
import app.presenter.PinCategoriesPresenter;
import app.presenter.ReminderHelper;
import app.ui.PinCatMultiListAdapter;
import app.ui.handlers.PinCatsDismissListener;

import java.util.ArrayList;

import view.Loadable;

import materialdialog.DialogBuilder;

/**
 * Checks several categories of LIST; CHECKED holds the positions checked at the start. Each change
 * is applied at once by PIN_CATS_PRES.
 */
public final class PinCatsDialog extends PinBaseDialog implements Loadable {

    public PinCategoriesPresenter presenter;
    public PinCatMultiListAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives in the registry, not in this fragment, so it outlives recreation;
        // for that reason its state is only rebuilt when savedInstanceState is null.
        presenter = (PinCategoriesPresenter) AppContext.presenters().get("PIN_CATS_PRES", null);
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            final ArrayList<Integer> ids = new ArrayList<>();
            final int[] checked = args.getIntArray("CHECKED");
            if (checked != null) {
                for (final int position : checked) {
                    // Negative positions are dropped, so an array such as {2, -1, 5} gives [2, 5];
                    // a missing CHECKED array gives an empty list.
                    if (position >= 0) {
                        ids.add(position);
                    }
                }
            }
            presenter.state = new PinCategoriesPresenter.State(ReminderHelper.readList("LIST", args), ids);
        }
    }

    @Override
    public DialogBuilder buildDialog() {
        final DialogBuilder builder = new DialogBuilder(requireContext());
        builder.customView(R.layout.dialog_pin_entry, false);
        builder.positiveText(R.string.ok);
        return builder;
    }

    @Override
    public void onViewCreated(final View view) {
        super.onViewCreated(view);
        final Context context = requireContext();
        iconView.setImageDrawable(TaskUtils.getTintedDrawable(context, R.drawable.icb_cats, TaskUtils.iconTint));
        titleView.setText(requireArguments().getCharSequence("TITLE"));
        final ListView list = view.findViewById(R.id.pin_list);
        // refreshHeader notifies this adapter, so the adapter is created before the presenter gets
        // this view.
        adapter = new PinCatMultiListAdapter(presenter, context, list);
        presenter.attachView(this);
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void refreshHeader() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Detaching first stops the presenter from calling back into a view that is going away;
        // the dismiss listener then runs with this fragment.
        presenter.detachView(this);
        new PinCatsDismissListener(this, requireContext()).onDismiss(dialog);
        super.onDismiss(dialog);
    }
}
