package app.prefs;

/**
 * An int preference whose current value is also kept in value, refreshed by the settings manager
 * when the preference changes.
 */
public class LongSetting extends PrefItem.IntPref {

    public int value;

    public LongSetting(String key, int defValue) {
        super(key, defValue);
        value = defValue;
    }
}
