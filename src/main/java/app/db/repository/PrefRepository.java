/*
 * Reads and writes single values in the SharedPreferences given at construction; each write opens
 * its own editor and ends with apply, so later reads see the value at once while saving to disk
 * runs in the background.
 */
package app.db.repository;

import android.content.SharedPreferences;

import java.util.Set;

import app.repos.PrefsStore;

/**
 * PREF_REP: single values kept in the app's shared preferences, written with apply.
 */
public final class PrefRepository implements PrefsStore {

    public final SharedPreferences prefs;

    public PrefRepository(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Returns defaultValue when nothing is stored under the key.
        return prefs.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    /**
     * Takes the value before the key, the reverse of putString; putBoolean and putFloat follow the
     * same order.
     */
    @Override
    public void putInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putBoolean(boolean value, String key) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public void putFloat(float value, String key) {
        prefs.edit().putFloat(key, value).apply();
    }
}
