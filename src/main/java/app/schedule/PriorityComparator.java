/*
 * Orders BaseItem values by title through AppContext.compareText and passes ties to an
 * EntryComparator built with mode 0 and the same descending flag.
 */
package app.schedule;

import app.core.AppContext;
import java.util.Comparator;

// Orders items by title, breaking ties with an EntryComparator.
public final class PriorityComparator implements Comparator {

    public final EntryComparator fallback;
    public final boolean         descending;

    public PriorityComparator(boolean descending) {
        this.descending = descending;
        this.fallback = new EntryComparator(0, descending);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        BaseItem entry  = (BaseItem) obj;
        BaseItem entry2 = (BaseItem) obj2;
        int priority = AppContext.compareText(entry.title, entry2.title);
        // A non-zero title result becomes 1 or -1, reversed when descending; for example priority
        // -4 gives -1 ascending and 1 descending.
        return (priority == 0 ? fallback.compare(entry, entry2)
                                  : (descending ? priority <= 0 : priority > 0)
                                        ? 1
                                        : -1);
    }

}
