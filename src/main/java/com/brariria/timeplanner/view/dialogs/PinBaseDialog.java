package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import materialdialog.DialogBuilder;

/**
 * Base of the pin dialogs: a list of entries to pick under a header with an icon, a title and a
 * search field that narrows the list. Subclasses build the dialog around dialog_pin_entry and fill
 * the list in onViewCreated.
 */
public abstract class PinBaseDialog extends DialogFragment implements SearchView.OnQueryTextListener {

    public ImageView iconView;
    public TextView titleView;
    public SearchView searchView;

    public abstract DialogBuilder buildDialog();

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final DialogBuilder builder = buildDialog();
        final Dialog dialog = builder.build();
        onViewCreated(builder.customView);
        return dialog;
    }

    public void onViewCreated(final View view) {
        iconView = view.findViewById(R.id.pin_icon);
        titleView = view.findViewById(R.id.pin_title);
        searchView = view.findViewById(R.id.pin_search);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }
}
