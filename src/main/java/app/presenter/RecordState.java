/*
 * Holds the state of one filter being edited: the initial and current filters, the selected index,
 * an allowAll flag and a changed flag. The constructor fills in defaults by bit mask and, when bit
 * 2 is set, builds current as a copy of the initial filter. parseUnits maps two unit keys to name
 * lists.
 */
package app.presenter;

import app.schedule.ActivityFilter;
import app.schedule.NameTable;
import java.util.List;
import app.lang.StringUtils;
import kotlin.collections.EmptyList;

/**
 * initial and current are separate filter objects; EditPresenter edits and saves the
 * secondary one.
 */
public final class RecordState {
    public final ActivityFilter initial;
    public final ActivityFilter current;
    public int selectedIndex;
    public final boolean allowAll;
    public boolean changed;

    public final boolean hasUnitAt(int index) {
        ActivityFilter active = this.current;
        // Reads the enabled flag of the current filter's section at that index.
        return active.getSection(index).enabled;
    }

    public final boolean isSingleUnit() {
        int idx = this.selectedIndex;
        return idx == 1;
    }

    public RecordState(ActivityFilter primary, ActivityFilter secondary, int defaultIndex, boolean allowAll, int mask) {
        // each set bit in mask selects the default for one argument
        if ((mask & 1) != 0) {
            primary = new ActivityFilter(0);
        }
        if ((mask & 2) != 0) {
            // Runs after bit 1, so with both bits set a default initial filter exists to copy;
            // current is rebuilt from the serialized initial filter and then given the same id and
            // title.
            secondary = new ActivityFilter(primary.serialize());
            secondary.id = primary.id;
            secondary.title = primary.title;
        }
        int index = defaultIndex;
        if ((mask & 4) != 0) {
            // Bit 4 picks index 2, which isSingleUnit treats as not single.
            index = 2;
        }
        if ((mask & 8) != 0) {
            allowAll = true;
        }

        this.initial = primary;
        this.current = secondary;
        this.selectedIndex = index;
        this.allowAll = allowAll;
        this.changed = false;
    }

    public static List parseUnits(String value) {
        // Only these two exact strings map to name lists; any other value gives an empty list.
        if (StringUtils.isEqual(value, "quantity_unit=")) {
            return NameTable.namesOf(2);
        }
        if (StringUtils.isEqual(value, "value_unit=")) {
            return NameTable.namesOf(3);
        }
        return EmptyList.INSTANCE;
    }
}
