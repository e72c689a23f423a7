/*
 * A list preference for the alarm sound whose entry at index 1 stands for a custom file taken from
 * the alarmSound setting. Before the dialog opens, that slot's label and value are rewritten from
 * the setting. While the dialog is open, each selection sets the text of dialog button 1: a browse
 * label for index 1, null for any other index. Confirming stores the chosen entry's value,
 * re-reading the setting for index 1. Cancelling only records an analytics event.
 */
package com.brariria.timeplanner.widgets.prefs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import app.settings.AppSettings;
import lib.project.main.stats.events.Analytics;
import lib.project.main.control.nav.FileNameUtils;
import materialdialog.AppDialog;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.prefs.CompatListStringPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlarmSoundPreference
    extends CompatListStringPreference {

  /**
   * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0, then the
   * three-argument constructor runs.
   */
  public AlarmSoundPreference(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public AlarmSoundPreference(Context context) {
    // Mask 6 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
    this(context, null, 0, 6, null);
  }

  public AlarmSoundPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public AlarmSoundPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void showDialog(Bundle bundle) {
    // Runs before super.showDialog so the entry arrays already hold the current file name and
    // path.
    refreshSoundEntries();

    super.showDialog(bundle);

    // Runs after super.showDialog because updateBrowseButton and getDialogSelectedIndex do nothing
    // useful until dialog is set.
    updateBrowseButton(getDialogSelectedIndex());
  }

  public final void refreshSoundEntries() {
    final String desc = FileNameUtils.getFileName(app.settings.SettingsKeys.alarmSound.get());

    // Slot 1 is the custom-file entry; its label and value both follow app.settings.SettingsKeys.alarmSound.
    entryNames[1] = getContext().getString(R.string.file) + ": " + desc;
    entryValues[1] = app.settings.SettingsKeys.alarmSound.get();

    // The list is invalidated only when the dialog is already showing, so an open list redraws the
    // new label.
    if (dialog != null && dialog.listView != null) {
      dialog.listView.invalidate();
    }
  }

  @Override
  public boolean onItemSelected(final AppDialog dialog,
                                 final View itemView,
                                 final int which,
                                 final CharSequence text) {
    updateBrowseButton(which);

    super.onItemSelected(dialog, itemView, which, text);

    // Always reports the selection as handled, whatever super returns.
    return true;
  }

  @Override
  public void onPositive(AppDialog dialog) {
    int dWhich = getDialogSelectedIndex();
    if (isIndexEnabled(dWhich)) {
      if (dWhich == 1) {
        // Re-read here so the stored value matches the setting at confirm time, even if it changed
        // while the dialog was open.
        entryValues[1] = app.settings.SettingsKeys.alarmSound.get();
      }
      setValue(entryValues[dWhich]);
      updateSummary();
    }

    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private int getDialogSelectedIndex() {
    // With no dialog this falls back to index 0.
    return dialog != null ? dialog.getSelectedIndex() : 0;
  }

  @Override
  public void onNegative(AppDialog dialog) {
    // Neither calls super nor changes the value.
    Analytics.track(Analytics.instance, 503);
  }

  public final void updateBrowseButton(final int which) {
    if (dialog != null) {
      dialog.setButtonText(1,
          which == 1 ? getContext().getString(R.string.browse) : null);
    }
  }

}
