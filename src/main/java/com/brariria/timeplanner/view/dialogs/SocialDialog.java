/*
 * A message is shown with a tappable list. The labels come from social_entries, and the links come
 * from the parallel social_values array read when the dialog is built. A tap passes the link at
 * the tapped index to m_2.n0().setSound.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.settings.AppSettings;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Offers the app's pages (SOCIAL_DLG); a chosen row's link opens through PlatformActions. Once
 * shown, the launch counter does not offer it again.
 */
public final class SocialDialog extends MultiModeDialogFragment implements AppDialog.ListCallback {

    public String[] links;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        // The flag is set as soon as the dialog is built, before the user taps anything.
        AppSettings.socialShownPref.set(true);
        // links is filled here, and onItemSelected indexes into it. This array and social_entries
        // must therefore have the same order and length.
        links = context.getResources().getStringArray(R.array.social_values);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.social_t);
        builder.setMessage(R.string.social_c);
        builder.items(context.getResources().getTextArray(R.array.social_entries));
        builder.listCallback = this;
        builder.negativeText(R.string.close);
        return builder.build();
    }

    @Override
    public boolean onItemSelected(final AppDialog dialog, final View itemView, final int position,
                                  final CharSequence text) {
        // The row position indexes links directly, so the link chosen is the one at the same index
        // as the tapped label.
        m_2.n0().setSound(links[position]);
        return true;
    }
}
