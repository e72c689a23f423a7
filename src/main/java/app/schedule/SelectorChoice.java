/*
 * Holds, in final fields, a boolean preference item, its label and a selected flag.
 */
package app.schedule;

import app.prefs.PrefItem;

public final class SelectorChoice {
    public final PrefItem.BoolPref kind;
    public final String label;
    public final boolean selected;

    public SelectorChoice(PrefItem.BoolPref kind, String label, boolean selected) {
        this.kind = kind;
        this.label = label;
        this.selected = selected;
    }
}
