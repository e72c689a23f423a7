/*
 * Editing state for a DailyTimeEntry. primary keeps the entry passed in, and secondary is the
 * entry that getState hands out, so labels and index follow it.
 */
package app.presenter;

import app.schedule.BaseEntry;
import app.schedule.DailyTimeEntry;

public final class ItemState extends BaseState {

    public final DailyTimeEntry primary;
    public final DailyTimeEntry secondary;
    public int index;

    public ItemState(DailyTimeEntry dailyTimeEntry, int i) {
        // Bit 1 of i replaces the given entry with a new DailyTimeEntry; bit 2 requests a copy
        // made by copyOf as the current entry.
        this((i & 1) != 0 ? new DailyTimeEntry() : dailyTimeEntry, (i & 2) != 0);
    }

    private ItemState(DailyTimeEntry original, boolean copyOriginal) {
        this(original, copyOriginal ? copyOf(original) : null);
    }

    public ItemState(DailyTimeEntry original, DailyTimeEntry current) {
        super(0);
        this.primary = original;
        this.secondary = current;
        // index stays -1 unless the current entry's kind is 1, in which case it takes that entry's
        // minuteOfDay.
        this.index = -1;
        if (this.secondary.kind == 1) {
            this.index = this.secondary.minuteOfDay;
        }
        // syncLabels reads getState, so it has to run after secondary is assigned.
        syncLabels();
    }

    // New entry holding the values of the source, including its extra field
    private static DailyTimeEntry copyOf(DailyTimeEntry source) {
        DailyTimeEntry copy = new DailyTimeEntry();
        copy.copyFrom(source);
        // extra is assigned separately after copyFrom, so the copy holds the source's extra value.
        copy.extra = source.extra;
        return copy;
    }

    @Override
    public BaseEntry getState() {
        return this.secondary;
    }
}
