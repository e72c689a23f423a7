package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import com.brariria.timeplanner.R;

/**
 * A wait indicator shown while a file is read in; DialogManager dismisses it by its tag,
 * PROGRESS_DLG, when the work is done. It cannot be cancelled by the user. Its content is the
 * fragment's view, so the fragment counts as visible while the dialog is shown
 * (DialogManager.isDialogEnabled).
 */
public final class ProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        setCancelable(false);
        final Dialog dialog = new AppCompatDialog(requireContext());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final LinearLayout content = new LinearLayout(requireContext());
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(requireContext()));
        final TextView message = new TextView(requireContext());
        message.setText(R.string.please_wait);
        message.setPadding(48, 0, 0, 0);
        content.addView(message);
        return content;
    }
}
