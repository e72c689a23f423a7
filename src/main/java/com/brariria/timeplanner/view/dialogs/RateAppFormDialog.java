/*
 * A single-input dialog is built in which this fragment serves as both the button callback and the
 * input callback. On send, the positive handler passes the feedback address string, the subject
 * string and the typed text to m_2.n0().showSummary.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Feedback form (RATE_FORM_DLG): the typed text goes out by e-mail to the developer. Send stays
 * disabled while the text is empty.
 */
public final class RateAppFormDialog extends MultiModeDialogFragment
        implements AppDialog.ButtonCallback, AppDialog.InputCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.rate_form_t);
        builder.input(context.getText(R.string.rate_form_hint), null, false, this);
        builder.positiveText(R.string.send);
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        return builder.build();
    }

    @Override
    public void onInputChanged(final AppDialog dialog, final CharSequence text) {
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        // The input view is read at the moment of sending, and the text is passed untrimmed.
        m_2.n0().showSummary(getString(R.string.feedback_email), getString(R.string.feedback_subject),
                dialog.inputView.getText().toString());
    }
}
