package app.schedule;

import app.prefs.PrefItem;

/**
 * Passes name and label unchanged to Settings.SettingType.
 */
public abstract class LabeledItem extends PrefItem.SettingType {
    public LabeledItem(String _name, String label) {
        super(_name, label);
    }

    /** The stored text read as a number, or the last-used value when the text is empty. */
    public abstract long internalGet();
}
