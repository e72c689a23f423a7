package app.schedule;

import app.prefs.Settings;

/**
 * Passes name and label unchanged to Settings.SettingType.
 */
public abstract class LabeledItem extends Settings.SettingType {
    public LabeledItem(String _name, String label) {
        super(_name, label);
    }
}
