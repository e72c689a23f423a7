/*
 * Compares two objects by title through AppContext.compareText, casting them to EmptyEntry in mode
 * 0 and to TaskEntry in every other mode. Mode 0 reduces the result to -1, 0 or 1; other modes
 * negate the raw result when descending is set.
 */
package app.schedule;

import app.core.AppContext;
import java.util.Comparator;

// Title comparator: mode 0 compares empty entries, any other mode compares tasks.
public final class OrderComparator implements Comparator {

    public final int     mode;
    public final boolean descending;

    public OrderComparator(int mode, boolean descending) {
        this.mode = mode;
        this.descending = descending;
    }

    @Override  public final int compare(Object o1, Object o2) {
        int cmp;
        switch (mode) {
            case 0:
                EmptyEntry e1 = (EmptyEntry) o1;
                EmptyEntry e2 = (EmptyEntry) o2;
                cmp = AppContext.compareText(e1.title, e2.title);
                // With descending false a negative cmp gives -1; with descending true a positive
                // cmp gives -1, reversing the order.
                return cmp == 0 ? 0 : (descending ? cmp > 0 : cmp <= 0) ? -1 : 1;
            default:
                TaskEntry t1 = (TaskEntry) o1;
                TaskEntry t2 = (TaskEntry) o2;
                return AppContext.compareText(t1.title, t2.title) * (descending ? -1 : 1);
        }
    }

}
