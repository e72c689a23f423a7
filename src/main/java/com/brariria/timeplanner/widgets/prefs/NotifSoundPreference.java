/*
 * A notification sound preference. On Android O and later, sound is handled by a notification
 * channel: the constructor creates the channel, the entry text comes from PickSoundDialog for the
 * stored value, and a click opens the channel's system settings instead of the list. Below O, each
 * of these falls back to the inherited list preference behaviour.
 */
package com.brariria.timeplanner.widgets.prefs;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.ui4.NotificationHelper;

import com.brariria.timeplanner.view.dialogs.PickSoundDialog;
import com.galberen.androidcore.widgets.prefs.CompatListStringPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NotifSoundPreference
    extends CompatListStringPreference {

  public NotifSoundPreference(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public NotifSoundPreference(Context context) {
    this(context, null, 0, 6, null);
  }

  public NotifSoundPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public NotifSoundPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationHelper.createNotificationChannel(context);
    }
  }

  @Override
  public CharSequence getEntry() {
    // On O and later the label comes from PickSoundDialog.getSoundName rather than from the entry
    // arrays.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
        PickSoundDialog.getSoundName(0, getValue()) :
        super.getEntry();
  }

  @Override
  public void onClick(View view) {
    // The version check matches the constructor's, so the channel exists before its settings are
    // opened.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationHelper.openChannelSettings(getContext());
    } else {
      super.onClick(view);
    }
  }

}
