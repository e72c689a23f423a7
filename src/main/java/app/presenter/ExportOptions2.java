/*
 * Holds the settings for one export: view mode, columns, header, separator and format, optional
 * tag and option lists, and a start, end and filter date. The constructor takes a bit mask in
 * which each set bit swaps the matching argument for its default, and getSeparator picks the
 * separator to use for the chosen format.
 */
package app.presenter;

import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import java.util.ArrayList;
import org.joda.time.LocalDate;
import app.lang.StringUtils;

public final class ExportOptions2 {
    public int viewMode;
    public boolean withHeader;
    public boolean includeArchived;
    public boolean includeUnpaid;
    public String separator;
    public String format;
    public final ArrayList<? extends BaseItem> options;
    public int columns;
    public final ArrayList<CategoryEntry> tags;
    public LocalDate startDate;
    public LocalDate endDate;
    public LocalDate filterDate;

    /**
     * Returns the stored separator only for the csv format and only when it is non-empty; any
     * other format, or an empty separator, gives ",". For format "csv" with separator ";" the
     * result is ";", while for format "txt" it is "," whatever the separator holds.
     */
    public final String getSeparator() {
        String format = this.format;
        boolean isCsv = StringUtils.isEqual(format, "csv");

        String sep = this.separator;

        if (isCsv) {
            boolean hasLen = sep.length() > 0;
            if (hasLen) return sep;
        }

        return ",";
    }

    public final boolean isGridMode() {
        return this.viewMode == 4;
    }

    public final boolean hasFilter() {
        return this.tags != null;
    }

    public ExportOptions2(
            int viewMode,
            int columns,
            ArrayList<CategoryEntry> tags,
            ArrayList<? extends BaseItem> options,
            Long endMillis,
            Long filterMillis,
            int defaultMask) {
        // each set bit in defaultMask selects the default for one argument
        if ((defaultMask & 1) != 0) viewMode = 4;
        if ((defaultMask & 2) != 0) columns = 0;
        // Bits 0x80 to 0x400 null out their arguments, so the lists fall back to none and the
        // dates to their defaults below.
        if ((defaultMask & 0x80) != 0) tags = null;
        if ((defaultMask & 0x100) != 0) options = null;
        if ((defaultMask & 0x200) != 0) endMillis = null;
        if ((defaultMask & 0x400) != 0) filterMillis = null;
        // Bit 4 turns the header on; there is no header argument, so the header is off whenever
        // this bit is clear.
        boolean includeHeader = (defaultMask & 4) != 0;
        String sep = null;
        if ((defaultMask & 0x20) != 0) sep = ",";
        String fmt = null;
        if ((defaultMask & 0x40) != 0) fmt = "txt";

        this.viewMode = viewMode;
        this.columns = columns;
        this.withHeader = includeHeader;
        this.includeArchived = false;
        this.includeUnpaid = false;
        this.separator = sep;
        this.format = fmt;
        this.tags = tags;
        this.options = options;
        // The start date is always today; new LocalDate(long) reads the millis in the default time
        // zone.
        this.startDate = new LocalDate();
        this.endDate = endMillis != null
                ? new LocalDate(endMillis.longValue())
                : new LocalDate();
        // With no filter millis there is no filter date, unlike the end date, which falls back to
        // today.
        this.filterDate = filterMillis != null
                ? new LocalDate(filterMillis.longValue())
                : null;
    }
}
