package app.prefs;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import app.core.AppContext;
import app.util3.FileUtils;

/**
 * One value kept in the app's shared preferences under a key, with its default. A value that
 * isValid rejects is not written.
 */
public abstract class PrefItem<T> {

    public final String key;
    public final T defaultValue;

    protected PrefItem(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    static SharedPreferences prefs() {
        return FileUtils.getPreferences(AppContext.getCurrentContext());
    }

    /** The stored value, or the default when none is stored. */
    public abstract T get();

    /** The stored value, read by Kotlin callers as the property `value`. */
    public T getValue() {
        return get();
    }

    abstract void write(SharedPreferences.Editor editor, T value);

    /** Stores value, unless isValid rejects it. */
    public void set(T value) {
        if (!isValid(value)) {
            return;
        }
        final SharedPreferences.Editor editor = prefs().edit();
        write(editor, value);
        editor.apply();
    }

    /** Whether value may be stored; every value may unless a preference says otherwise. */
    public boolean isValid(Object value) {
        return true;
    }

    /** Whether a value is stored under the key. */
    public boolean isStored() {
        return prefs().contains(key);
    }

    /** Removes the stored value, so get answers the default again. */
    public void reset() {
        prefs().edit().remove(key).apply();
    }

    public static class BoolPref extends PrefItem<Boolean> {
        public BoolPref(boolean defaultValue, String key) {
            super(key, defaultValue);
        }

        @Override
        public Boolean get() {
            return prefs().getBoolean(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, Boolean value) {
            editor.putBoolean(key, value);
        }

        public boolean isOn() {
            return get();
        }

        /** Whether the switch is on, read by Kotlin callers as `isEnabled`. */
        public boolean isEnabled() {
            return get();
        }
    }

    public static class IntPref extends PrefItem<Integer> {
        public IntPref(String key, int defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Integer get() {
            return prefs().getInt(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, Integer value) {
            editor.putInt(key, value);
        }

        /** The stored value as SettingsKeys maps it (ringing time in ms, snooze in ms, a "last" default). */
        public Object internalGet() {
            return get();
        }

        /** The value Kotlin callers read as `value`: the mapped one. */
        @Override
        public Integer getValue() {
            return ((Number) internalGet()).intValue();
        }

        /** The value callers use; a preference that maps its stored choice overrides this. */
        public Object computeValue() {
            return get();
        }

        /** The stored choice as computeValue maps it. */
        public Object getParsed() {
            return computeValue();
        }

        public void setInt(int value) {
            set(value);
        }
    }

    public static class LongPref extends PrefItem<Long> {
        public LongPref(long defaultValue, String key) {
            super(key, defaultValue);
        }

        @Override
        public Long get() {
            return prefs().getLong(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, Long value) {
            editor.putLong(key, value);
        }

        public void setLong(long value) {
            set(value);
        }
    }

    public static class FloatPref extends PrefItem<Float> {
        public FloatPref(float defaultValue, String key) {
            super(key, defaultValue);
        }

        @Override
        public Float get() {
            return prefs().getFloat(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, Float value) {
            editor.putFloat(key, value);
        }
    }

    /** A string setting. */
    public static class SettingType extends PrefItem<String> {
        public SettingType(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public String get() {
            return prefs().getString(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, String value) {
            editor.putString(key, value);
        }

        /** The stored text, or the default when none is stored. */
        public String resolve() {
            return get();
        }
    }

    /** A set of strings, empty by default (reminder times kept as text). */
    public static class ReminderPref extends PrefItem<Set<String>> {
        public ReminderPref(String key) {
            super(key, Collections.<String>emptySet());
        }

        @Override
        public Set<String> get() {
            return prefs().getStringSet(key, defaultValue);
        }

        @Override
        void write(SharedPreferences.Editor editor, Set<String> value) {
            editor.putStringSet(key, value);
        }

        /** Stores the strings of values (any set of strings, the empty set included). */
        @SuppressWarnings("unchecked")
        public void setStringSet(Set<?> values) {
            set((Set<String>) values);
        }
    }

    /** The stored value as text, as a backup keeps it, or null. */
    public String stringValue() {
        final T value = get();
        return value == null ? null : String.valueOf(value);
    }

    /** Stores value, as set does; the write side of the Kotlin property `value`. */
    public final void setValue(T value) {
        set(value);
    }

    public void put(T value) {
        set(value);
    }

    /** The stored value, or the default when none is stored (as get). */
    public final T value() {
        return get();
    }
}
