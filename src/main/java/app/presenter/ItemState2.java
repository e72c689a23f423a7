/*
 * Holds one sound choice: a key, a type and a mode, the selected index, and parallel arrays of
 * display options and values. The mode picks which sound name list from DateCache serves as the
 * values, and setFilterText writes the current text into slot 1 of both arrays whenever the mode
 * is not 0.
 */
package app.presenter;

import androidx.activity.m_2;
import app.settings.DateCache;
import app.lang.StringUtils;

public final class ItemState2 {
    public String query;
    public final String key;
    public final int type;
    public final int mode;
    public int selectedIndex;
    public final String[] values;
    public final String[] options;

    public ItemState2(String key, int type, int mode, int selectedIndex, String[] options, String query) {
        this.key = key;
        this.type = type;
        this.mode = mode;
        this.selectedIndex = selectedIndex;
        this.options = options;
        String[] src;
        if (mode != 0) {
            // The array is stored by reference, so later writes to values land in the array
            // DateCache holds.
            src = DateCache.alarmSoundNames;
        } else {
            src = DateCache.notifSoundNames;
        }
        StringUtils.requireNotNull(src);
        this.values = src;
        this.setFilterText(query);
    }

    public final void setFilterText(String text) {
        this.query = text;
        // In mode 0 only the text is kept; neither array changes.
        if (this.mode == 0) return;

        // slot 1 holds the display text and the raw value of the current choice
        String[] opt = this.options;
        // At least two options are needed for slot 1 to exist.
        if (1 <= opt.length - 1) {
            opt[1] = m_2.E0().formatText(m_2.A0().resolvePath(text));
        }

        String[] vals = this.values;
        if (vals == null) return;
        boolean valid = 1 <= vals.length - 1;
        if (!valid) return;

        String value = text;
        if (text == null) {
            // Null text is stored as an empty value, so slot 1 of values never holds null.
            value = "";
        }
        vals[1] = value;
    }
}
