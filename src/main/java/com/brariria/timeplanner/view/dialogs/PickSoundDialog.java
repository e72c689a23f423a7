/*
 * Lets the user pick a reminder sound from a single-choice list, and maps between list positions,
 * stored values and display names. The static helpers turn a sound type and value into an index or
 * a title using the DateCache tables. Type 0 uses the notification names, and types 1 and 2 use
 * the alarm names. The arguments bundle is the shared state: onItemSelected writes CHECKED,
 * getSoundValue reads CHECKED, STRENGTH and VALUE, and onPositive writes the result into the input
 * fragment chosen by TYPE. For types other than 0, position 1 is the custom file slot, labelled
 * from VALUE and paired with a Browse button.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.ui.ComponentLog;

import app.collections.ArrayUtils;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.kit.graphics.util.ColorUtils;
import app.assetpack.TaskUtils;
import app.settings.AppSettings;
import lib.project.main.control.nav.DialogLauncher;
import lib.project.main.control.nav.FileNameUtils;
import modules.planner.app.common.contracts.DialogTagProvider;
import app.util3.KeyboardUtils;
import app.settings.DateCache;
import util.ResourceHelper;
import lib.project.main.stats.events.Analytics;

import com.brariria.timeplanner.view.fragments.inputs.BaseRemInputFragment;

public class PickSoundDialog extends DialogFragment
    implements DialogTagProvider, AppDialog.ListCallback, AppDialog.ButtonCallback
{
  public AppDialog dialog;
  public int[] disabledItems;
  public String suffix;
  public CharSequence[] items;

  /**
   * Returns a display title for a stored sound, or an empty string when no table entry matches.
   */
  public static String getSoundName(int soundType, String soundVal) {
    int index = findSoundIndex(soundType, soundVal);
    switch (soundType) {
      case 0:
        // On Android O and later, type 0 is named from the sound of the "notification_channel"
        // channel rather than from soundVal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          final Uri uri = KeyboardUtils.getNotificationManager(app.core.AppContext.app).getNotificationChannel("notification_channel").getSound();
          // A null channel sound, or one from another authority, is shown by its ringtone title,
          // falling back to the "none" string. The null check comes first so getAuthority is never
          // called on null.
          if (uri == null || !uri.getAuthority().contains("com.example.timeplanner")) {
            final Context context = app.core.AppContext.app;
            String uriName = ResourceHelper.getString(com.brariria.timeplanner.R.string.none);
            if (uri != null) {
              final Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
              if (ringtone != null) {
                final String tmpUriName = ringtone.getTitle(context);
                if (tmpUriName != null) {
                  uriName = tmpUriName;
                }
              }
            }
            return uriName;
          } else {
            // A channel sound from this authority is looked up by its last path segment in the
            // notification names.
            index = findSoundIndex(soundType, uri.getLastPathSegment());
          }
        }
        // The bounds check turns a failed lookup into the empty-string result after the switch.
        if (index >= 0 && index < DateCache.soundTitles.length) {
          return DateCache.soundTitles[index];
        }
        break;
      case 1:
      case 2:
        // Index 1 means a content URI or file path, so the title is the file name taken from
        // soundVal itself.
        if (index == 1) {
          return FileNameUtils.getFileName(soundVal);
        } else if (index >= 0 && index < DateCache.soundFiles.length) {
          return DateCache.soundFiles[index];
        }
    }
    return "";
  }

  public static int findSoundIndex(int soundType, String sound) {
    // A null sound maps to the first entry.
    if (sound == null) return 0;

    switch (soundType) {
      case 0:
        return ArrayUtils.indexOf(DateCache.notifSoundNames, sound);
      case 1:
      case 2:
        // Any content URI or file path maps to the custom slot 1, and other values are searched in
        // the alarm names.
        return ColorUtils.isContentUri(sound) || ColorUtils.isFilePath(sound) ? 1
            : ArrayUtils.indexOf(DateCache.alarmSoundNames, sound);
    }

    // Types other than 0, 1 and 2 give -1, which callers treat as out of range.
    return -1;
  }

  /**
   * Converts the CHECKED position back into a stored value. For types 1 and 2, position 1 yields
   * the custom VALUE string instead of a table entry.
   */
  public static String getSoundValue(Bundle bundle) {
    final int checked = bundle.getInt("CHECKED");
    switch (bundle.getInt("STRENGTH")) {
      case 0:
        return checked >= 0 && checked < DateCache.notifSoundNames.length
            ? DateCache.notifSoundNames[checked] : null;
      case 1:
      case 2:
        // A negative or too large CHECKED falls through to the null result.
        if (checked >= 0 && checked != 1 && checked < DateCache.alarmSoundNames.length) {
          return DateCache.alarmSoundNames[checked];
        } else if (checked == 1) {
          return bundle.getString("VALUE");
        }
    }

    return null;
  }

  @Override
  public int getDialogId() {
    // The same id 80 is passed to ComponentLog.destroyed in onDestroy.
    return 80;
  }

  @Override
  public String getDialogTag() {
    return "PICK_SOUND_DLG";
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ComponentLog.created(this);
    final Bundle args = getArguments();
    disabledItems = args.getIntArray("DISABLED");
    suffix = args.getString("SUFFIX", "");
    items = args.getCharSequenceArray("LIST");
    final int checked = args.getInt("CHECKED");
    // This must run after items is read, because it overwrites items[1] with the file label.
    updateFileLabel();

    // overall dialog builder configuration
    final DialogBuilder builder = new DialogBuilder(getActivity());
    builder.autoDismiss = true;
    builder.cancelable = true;
    builder.softInputMode = 2;
    builder.title = args.getString("TITLE", "");
    builder.icon = ColorUtils.getTintedDrawable(requireContext(),
        com.brariria.timeplanner.R.drawable.icb_sound, TaskUtils.iconTint);
    builder.positiveText(com.brariria.timeplanner.R.string.ok);
    builder.negativeText(com.brariria.timeplanner.R.string.cancel);
    builder.disabledIndices = disabledItems;
    builder.disabledItemSuffix = suffix;
    builder.items(items);
    builder.setSingleChoice(checked, this);
    builder.alwaysCallChoiceCallback = true;
    // Touching outside does not close the list, so a choice is only closed through the buttons or
    // a cancel.
    builder.canceledOnTouchOutside = false;
    builder.callback = this;

    dialog = builder.build();

    // This needs the built dialog, so it comes after build().
    updateBrowseButton(checked);

    return dialog;
  }

  @Override
  public void onDestroy() {
    ComponentLog.destroyed(80, this);
    super.onDestroy();
  }

  public final void updateBrowseButton(int checked) {
    // For types other than 0, button 1 shows the Browse text only while position 1 is checked, and
    // gets null text otherwise.
    if (getArguments().getInt("STRENGTH") != 0) {
      dialog.setButtonText(1,
          checked == 1 ? ResourceHelper.getString(com.brariria.timeplanner.R.string.browse) : null);
    }
  }

  @Override
  public void onShow(AppDialog d) {
  }

  public final void updateFileLabel() {
    if (getArguments().getInt("STRENGTH") == 0) return;

    final String name = FileNameUtils.getFileName(getArguments().getString("VALUE", ""));
    // The shared DateCache builder is cleared first, so text from earlier uses cannot leak into
    // the label.
    DateCache.textBuilder.setLength(0);
    DateCache.textBuilder.append(ResourceHelper.getString(com.brariria.timeplanner.R.string.file))
        .append(':').append(' ').append(name);
    // The label is the file string, a colon, a space and the file name of VALUE, placed in the
    // custom slot.
    items[1] = DateCache.textBuilder.toString();
  }

  @Override
  public boolean onItemSelected(AppDialog d, View v, int which, CharSequence text) {
    final Bundle args = getArguments();
    // CHECKED is stored before getSoundValue runs, so the preview uses the position just tapped.
    args.putInt("CHECKED", which);
    // Each tap previews the sound of the preference under KEY until the dialog closes.
    androidx.activity.m_2.x0().showError(args.getString("KEY", ""), getSoundValue(args));
    // Moving on or off position 1 toggles the Browse text right away.
    updateBrowseButton(which);

    return true;
  }

  //// Dialog Click Listeners <<<

  @Override
  public void onNeutral(AppDialog d) {
    // The neutral button reports the close and then dismisses, without changing the settings.
    DialogLauncher.onDialogClosed(getArguments());
    dismiss();
  }

  @Override
  public void onPositive(AppDialog d) {
    final Bundle args = getArguments();
    DialogLauncher.onDialogClosed(args);
    final int checked = args.getInt("CHECKED");
    // A disabled position still closes the dialog but leaves the input fragment's sound untouched.
    if (DialogLauncher.isItemEnabled(checked, disabledItems)) {
      args.putInt("CHECKED", checked);
      final String sound = getSoundValue(args);
      final BaseRemInputFragment fragment = FileNameUtils.getInputFragment(args.getInt("TYPE"));
      // The fragment is chosen by TYPE, and its sound name becomes the value for CHECKED, which
      // can be null when CHECKED is out of range.
      fragment.getSettings().name = sound;
      fragment.updateSoundField();
    }
    dismiss();
  }

  @Override
  public void onNegative(AppDialog d) {
    // The negative button only records analytics event 503 here.
    Analytics.track(Analytics.instance, 503);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling reports the close the same way as the neutral and positive buttons.
    DialogLauncher.onDialogClosed(getArguments());
  }
}
