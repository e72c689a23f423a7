/*
 * Holds list export settings: a kind, a separator and format, grid, exclusive, header and changed
 * flags, and lists of categories and selected tasks. The constructor swaps arguments for defaults
 * by bit, and getSeparator picks the separator to use for the format.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import java.util.ArrayList;
import app.lang.StringUtils;

public final class ListState3 {
    public int kind;
    public String separator;
    public String format;
    public boolean gridMode;
    public final ArrayList<CategoryEntry> itemsList;
    public final ArrayList<TaskEntry> selectedList;
    public boolean exclusive;
    public boolean showHeader;
    public boolean changed;

    public final String getSeparator() {
        String format = this.format;
        boolean isCsv = StringUtils.isEqual(format, "csv");
        // Any format other than "csv" uses "," whatever the separator holds.
        if (!isCsv) return ",";

        String sep = this.separator;
        // An empty csv separator also falls back to ","; a csv separator of ";" is returned as is.
        boolean hasContent = sep.length() > 0;
        if (hasContent) return sep;
        return ",";
    }

    public ListState3(int selectorKind, ArrayList<CategoryEntry> itemsList, ArrayList<TaskEntry> currentList, int defaults) {
        // each set bit in defaults selects the default for one field
        int effectiveKind = selectorKind;
        if ((defaults & 1) != 0) effectiveKind = 0;
        // Bit 2 turns grid mode on; there is no grid argument, so grid mode is off whenever this
        // bit is clear.
        boolean gridFlag = (defaults & 2) != 0;
        String sep = null;
        if ((defaults & 0x20) != 0) sep = ",";
        String fmt = null;
        if ((defaults & 0x40) != 0) fmt = "txt";
        ArrayList<CategoryEntry> items = itemsList;
        if ((defaults & 0x80) != 0) items = null;
        ArrayList<TaskEntry> selected = currentList;
        if ((defaults & 0x100) != 0) selected = null;

        this.kind = effectiveKind;
        this.gridMode = gridFlag;
        // The exclusive, header and changed flags always start off.
        this.exclusive = false;
        this.showHeader = false;
        this.changed = false;
        this.separator = sep;
        this.format = fmt;
        this.itemsList = items;
        this.selectedList = selected;
    }
}
