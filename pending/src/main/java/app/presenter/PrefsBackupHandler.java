package app.presenter;

import app.presenter.PrefsBackup;

/**
 * Adds no members to PrefsBackup.
 */
public final class PrefsBackupHandler extends PrefsBackup {
}
