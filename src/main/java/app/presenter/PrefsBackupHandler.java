package app.presenter;

import app.presenter.PrefsBackup;

/**
 * Adds no members to PrefsBackup.
 */
public final class PrefsBackupHandler extends PrefsBackup {

    /** Turns the logging module on or off and tells the settings manager of the change. */
    public final void setLoggingEnabled(final boolean enabled) {
        // An unchanged module leaves the screens as they are: a change reloads the activity.
        if (app.settings.SettingsKeys.loggingModule.get() == enabled) return;
        app.settings.SettingsKeys.loggingModule.set(enabled);
        notifyPrefChanged(app.settings.SettingsKeys.loggingModule.key);
    }
}
