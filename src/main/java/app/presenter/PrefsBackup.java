package app.presenter;

import app.base.BaseDao;
import app.core.AppContext;

/**
 * PREFS_PRES: told each time a preference widget or an action has stored a new value, so that
 * the settings manager (PREFS_MNG) applies what the change implies.
 */
public abstract class PrefsBackup extends BaseDao {

    public static void notifyPrefChanged(final String key) {
        AppContext.getPrefsManager().onSettingChanged(key);
    }
}
