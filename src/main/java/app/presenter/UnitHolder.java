/*
 * unitsFor maps two exact query strings to name tables. The constructor builds the pair of filters
 * from mask bits, and hasUnit and isUnitEnabled read only the second filter, the copy.
 */
package app.presenter;

import app.core.AppContext;
import app.schedule.NameTable;
import app.schedule.SearchFilter;
import kotlin.collections.EmptyList;

import java.util.List;

/*--------------------------------------------------------------------------------------------------
 * Holds a search filter and its editable copy.
 *-------------------------------------------------------------------------------------------------*/
public final class UnitHolder {
    public final SearchFilter first;
    public final SearchFilter second;
    public boolean dirty;
    public int mode;

    /**
     * Only an exact match counts: "quantity_unit=" gives names table 2, "value_unit=" table 3, and
     * anything else an empty list.
     */
    public static List unitsFor(final String query) {
        if (AppContext.equalsSafe(query, "quantity_unit=")) return NameTable.namesOf(2);
        if (AppContext.equalsSafe(query, "value_unit=")) return NameTable.namesOf(3);
        return EmptyList.INSTANCE;
    }

    public UnitHolder(final SearchFilter first, final SearchFilter second, final int mode, final int mask) {
        // Mask bits: 1 uses a new SearchFilter(0), 2 builds the copy, 4 sets mode 2. Example: mask
        // 6 keeps the given first filter, copies it and uses mode 2.
        SearchFilter firstFilter = (mask & 1) != 0 ? new SearchFilter(0) : first;
        SearchFilter secondFilter = second;
        if ((mask & 2) != 0) {
            // The copy is built from the first filter after bit 1 is applied, so mask 3 copies the
            // blank filter; it takes title2, the serialized settings, the id and the title.
            secondFilter = new SearchFilter(firstFilter.title2, firstFilter.serialize());
            secondFilter.id = firstFilter.id;
            secondFilter.title = firstFilter.title;
        }
        int unitMode = (mask & 4) != 0 ? 2 : mode;
        this.first = firstFilter;
        this.second = secondFilter;
        this.mode = unitMode;
        this.dirty = false;
    }

    public boolean isSingle() {
        final int current = this.mode;
        return current == 1;
    }

    /**
     * True when the copy has a non-empty title2 or any enabled section.
     */
    public boolean hasUnit() {
        final SearchFilter filter = this.second;
        boolean hasName = false;
        if (filter.title2.length() > 0) {
            hasName = true;
        }
        if (!hasName) {
            boolean result;
            final boolean anyEnabled = filter.isAnyEnabled();
            if (anyEnabled) result = true;
            else result = false;
            return result;
        } else return true;
    }

    /**
     * i must be a valid section index of the copy.
     */
    public boolean isUnitEnabled(int i) {
        return this.second.sectionAt(i).enabled;
    }
}
