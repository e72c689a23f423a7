/*
 * Orders items by their flags value and passes items with equal flags to an EntryComparator built
 * with the same descending setting.
 */
package app.schedule;

import app.lang.StringUtils;

import java.util.Comparator;

public final class TaskComparator implements Comparator {
    public final boolean descending;
    public final EntryComparator fallback;

    public TaskComparator(boolean descending) {
        this.descending = descending;
        this.fallback = new EntryComparator(0, descending);
    }

    @Override
    public final int compare(Object first, Object second) {
        BaseItem item1 = (BaseItem) first;
        BaseItem item2 = (BaseItem) second;
        int flagsCompare = StringUtils.compareInts(item1.flags, item2.flags);

        if (flagsCompare == 0) {
            return this.fallback.compare(item1, item2);
        }

        boolean descending = this.descending;
        // With unequal flags the result is always 1 or -1: ascending gives 1 when the first item's
        // flags are larger (2 against 1 gives 1), and descending reverses this.
        return (descending ? (flagsCompare <= 0) : (flagsCompare > 0)) ? 1 : -1;
    }
}
