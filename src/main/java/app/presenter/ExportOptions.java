/*
 * Holds the settings for one export: an offset, a header flag, a separator, a format and two item
 * lists. The constructor's bit mask replaces chosen arguments with defaults, and getSeparator
 * picks the separator actually used.
 */
package app.presenter;

import app.lang.StringUtils;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import java.util.ArrayList;

public final class ExportOptions {
    public int offset;
    public boolean headerWritten;
    public String separator;
    public String format;
    public final ArrayList<CategoryEntry> items;
    public final ArrayList<NoteEntry2> selectedItems;

    /**
     * Each set mask bit overrides an argument: 1 zeroes offset, 4 sets separator ",", 8 sets
     * format "txt", and 16 and 32 null the two lists. Without bit 4 or 8 that field stays null;
     * mask 12, for example, gives "," and "txt".
     */
    public ExportOptions(int offset, ArrayList<CategoryEntry> items, ArrayList<NoteEntry2> selectedItems, int _mask) {
        if ((_mask & 1) != 0) offset = 0;
        String separator = (_mask & 4) != 0 ? "," : null;
        String format = (_mask & 8) != 0 ? "txt" : null;
        ArrayList<CategoryEntry> items2 = (_mask & 16) != 0 ? null : items;
        ArrayList<NoteEntry2> selectedItems2 = (_mask & 32) != 0 ? null : selectedItems;
        this.offset = offset;
        this.headerWritten = false;
        this.separator = separator;
        this.format = format;
        this.items = items2;
        this.selectedItems = selectedItems2;
    }

    /**
     * The stored separator is used only when the format is "csv" and the separator is non-empty;
     * every other format yields ",".
     */
    public final String getSeparator() {
        return StringUtils.areEqual(format, "csv") && separator.length() > 0 ? separator : ",";
    }
}
