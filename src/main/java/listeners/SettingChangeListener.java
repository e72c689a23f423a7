package listeners;

import androidx.collection.ArrayMap;

/**
 * The preferences manager (PREFS_MNG): defaults, migration and reactions to changed settings.
 */
public interface SettingChangeListener {
    void writeMissingDefaults();

    void clearAll();

    void refreshCachedValues();

    void onSettingChanged(String key);

    void removeKey(String key);

    void migrateSettings();

    void reloadLocaleAndTheme();

    ArrayMap buildSettingMap();
}
