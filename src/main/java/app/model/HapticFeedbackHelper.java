/*
 * Tracks whether the system haptic feedback setting is on, using a content observer that rewrites
 * the enabled flag.
 */
package app.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Vibrator;
import android.provider.Settings;

public final class HapticFeedbackHelper {
	public final Context context;
	public boolean enabled;
	public long lastVibrationTime;
	public final SettingsObserver settingsObserver;
	public Vibrator vibrator;

	public final class SettingsObserver extends ContentObserver {
		SettingsObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			boolean enabled = false;
			// The setting is read with a default of 0, so a missing value leaves enabled false and
			// only 1 turns it on.
			if (Settings.System.getInt(HapticFeedbackHelper.this.context.getContentResolver(), "haptic_feedback_enabled", 0) == 1) {
				enabled = true;
			}
			HapticFeedbackHelper.this.enabled = enabled;
		}
	}

	public HapticFeedbackHelper(Context context) {
		this.context = context;
		this.settingsObserver = new SettingsObserver();
	}
}
