package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import materialdialog.DialogBuilder;

/**
 * A wait indicator shown while a file is read in; DialogManager dismisses it by its tag,
 * PROGRESS_DLG, when the work is done. It cannot be cancelled by the user.
 */
public final class ProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setMessage(R.string.please_wait);
        builder.customView(new ProgressBar(requireContext()), false);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.showDivider = false;
        setCancelable(false);
        return builder.build();
    }
}
