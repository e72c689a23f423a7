/*
 * Offers the intro video with three buttons: watch, later and never. Each button stores
 * guidanceShown as true, so the choices differ only in that watching also passes the youtube_url
 * string to setRingtone on the object m_2.n0() returns.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.icons.IconLoader;
import app.assetpack.TaskUtils;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import app.settings.AppSettings;
import androidx.activity.m_2;

public final class GuidanceDialog
    extends DialogFragment {

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Context context = requireContext();
    final DialogBuilder builder = new DialogBuilder(context);
    builder.cancelable = true;
    builder.canceledOnTouchOutside = true;
    builder.softInputMode = 2;
    builder.setTitle(R.string.guidance);
    builder.icon = IconLoader.INSTANCE.getDrawable(
        context.getResources(), R.drawable.icbh_video, TaskUtils.iconTint, 0);
    builder.setMessage(R.string.intro_video_c);
    builder.positiveText(R.string.to_watch);
    builder.negativeText(R.string.later);
    builder.neutralText(R.string.never);
    // The callbacks don't dismiss the dialog themselves; closing after a button is left to
    // autoDismiss.
    builder.autoDismiss = true;
    builder.callback = new AppDialog.ButtonCallback() {

      @Override
      public void onPositive(final AppDialog dialog) {
        // Watching, postponing and never all mark the guidance as shown.
        AppSettings.guidanceShown.setValue(true);
        // getString on the fragment needs it attached to a context when the button is pressed.
        m_2.n0().setRingtone(GuidanceDialog.this.getString(R.string.youtube_url));
      }

      @Override
      public void onNegative(final AppDialog dialog) {
        AppSettings.guidanceShown.setValue(true);
      }

      @Override
      public void onNeutral(final AppDialog dialog) {
        AppSettings.guidanceShown.setValue(true);
      }
    };
    return builder.build();
  }
}
