package app.repos;

import java.util.Set;

/**
 * Reads and writes single values of the app's shared preferences (PREF_REP).
 */
public interface PrefsStore {

    String getString(String key, String defaultValue);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);

    void putInt(int value, String key);

    void putBoolean(boolean value, String key);

    void remove(String key);

    void putFloat(float value, String key);

    /* The names the schedule views and selection dialogs save by. */
    default void saveFloat(float value, String key) { putFloat(value, key); }

    default void saveValue(String key, String value) { putString(key, value); }
}
