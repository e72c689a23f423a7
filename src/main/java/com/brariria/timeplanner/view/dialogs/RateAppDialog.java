package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.settings.AppSettings;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Asks for a rating in the store (RATE_DLG). Rate opens the app's store page, Feedback opens the
 * feedback form (RATE_FORM_DLG). Once shown, the launch counter does not offer it again.
 */
public final class RateAppDialog extends MultiModeDialogFragment implements AppDialog.ButtonCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        AppSettings.rateShownPref.set(true);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.rate_app_t);
        builder.setMessage(R.string.rate_app_c);
        builder.positiveText(R.string.rate);
        builder.negativeText(R.string.later);
        builder.neutralText(R.string.feedback);
        builder.callback = this;
        return builder.build();
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        m_2.n0().showLink("id=" + requireContext().getPackageName());
    }

    @Override
    public void onNeutral(final AppDialog dialog) {
        m_2.Q().refreshTitle();
    }
}
