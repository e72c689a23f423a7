/*
 * Abstract base for schedule entries that adds a category id (kind), a flags value, a label index
 * into a per-flags name table, and two numeric fields to Event. The category is resolved through
 * ModeRegistry, and its children list is searched for tasks matching given ids. Subclasses supply
 * apply, weight and the ids array that filterByIds matches against.
 */
package app.schedule;

import app.collections.IntKeyMap;
import app.collections.ArrayUtils;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public abstract class BaseItem extends Event {

    public long id2;
    public long offset;

    /**
     * Category id read by mode() and modeOrDefault(); the default -3 resolves to
     * CategoryEntry.ROOT in ModeRegistry.modeOf.
     */
    public int             kind = -3;
    /**
     * Selects which NameTable list labels come from and feeds level(), isActive() and
     * isLowLevel().
     */
    public int flags;
    public       String label;
    /**
     * Position in the NameTable list for flags; 0 means no label, which getLabelText reports as
     * null.
     */
    public int labelIndex;

    public abstract void apply(int i);

    public abstract long weight();

    public abstract long[] ids();

    @Override
    public final int getMinIndex() {
        return kind;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    /**
     * A null string or a string NameTable.findValue cannot find (negative result) both store 0,
     * clearing the label.
     */
    public final void setLabel(String str) {
        int valueIndex = 0;
        if (str == null) {
            labelIndex = 0;
            return;
        }
        IntKeyMap<String> headers = NameTable.firstList;
        int valueIndex2 = NameTable.findValue(flags, str);
        if (valueIndex2 >= 0) {
            valueIndex = valueIndex2;
        }

        labelIndex = valueIndex;
    }

    /** Levels 0 and 1 collapse to 0. */
    public final int level() {
        // For example, flags 1 gives 0 and flags 3 gives 3.
        return this.flags <= 1 ?
               0 :
               this.flags;
    }

    /**
     * Label text from the name table for this entry's flags, or null when unset.
     */
    public final String getLabelText() {
        if (this.labelIndex == 0) {
            return null;
        }
        IntKeyMap<String> headers = NameTable.firstList;
        int i = this.flags;
        return (String) NameTable.listFor(i).get(this.labelIndex);
    }

    public final boolean isActive() {
        // Only flags values 2 and 3 count as active.
        return this.flags == 2 || this.flags == 3;
    }

    public final boolean isLowLevel() {
        return this.flags <= 1;
    }

    public final CategoryEntry mode() {
        return ModeRegistry.modeOf(this.kind);
    }

    public final CategoryEntry modeOrDefault() {
        return ModeRegistry.modeOrDefault(this.kind);
    }

    /** Of the given ids, returns the task that comes first in this entry's category. */
    public final TaskEntry bestMatch(long[] ids) {
        // Returns null when there is no category, no children list, null or empty ids, or an empty
        // children list.
        CategoryEntry mode;
        if ((mode = this.mode()) != null) {
            TaskEntryList children = mode.children;
            if (children != null) {
                if (ids != null) {
                    if (!children.items.isEmpty()) {
                        if (ids.length != 0) {
                            if (ids.length == 0) {
                                throw new NoSuchElementException();
                            }
                            // Keeps the smallest non-negative position among all ids; for ids {7,
                            // 4} at positions 5 and 2 the result is position 2, and -1 reaches
                            // itemOrNull only when no id is present.
                            int minionPosition = children.indexOfId(ids[0]);
                            IntIterator rangeIterator = new IntRange(1, ids.length - 1).iterator();
                            while (rangeIterator.hasNext()) {
                                int minionPosition2 = children.indexOfId(ids[rangeIterator.nextInt()]);
                                if (minionPosition2 >= 0 && (minionPosition < 0 || minionPosition > minionPosition2)) {
                                    minionPosition = minionPosition2;
                                }
                            }
                            return children.itemOrNull(minionPosition);
                        }
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Walks the category's children in their own order and keeps each task whose id appears in
     * ids(); null, not an empty list, when category, children or ids are missing.
     */
    public final ArrayList filterByIds() {
        CategoryEntry category = this.mode();
        java.lang.Iterable iterable = null;
        TaskEntryList children;
        if (category != null && (children = category.children) != null) {
            iterable = children.items;
        }
        long[] ids = this.ids();
        if (iterable == null || ids == null) {
            return null;
        }
        ArrayList matches = new ArrayList();
        for (Object element : iterable) {
            TaskEntry task = (TaskEntry) element;
            if (ArrayUtils.contains(task.id, ids)) {
                matches.add(element);
            }
        }
        return matches;
    }

    /** The measured amount (id2), under the name the record parsers use. */
    public long getValue() {
        return id2;
    }

    public void setValue(long value) {
        id2 = value;
    }
}
