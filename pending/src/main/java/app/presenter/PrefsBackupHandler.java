package app.presenter;

import support.PrefsBackup;

/**
 * Adds no members to PrefsBackup.
 */
public final class PrefsBackupHandler extends PrefsBackup {
}
