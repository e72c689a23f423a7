/*
 * Orders cursors through SortUtils.compareFallback with the stored order, which compares item sort
 * keys within one group and group keys otherwise.
 */
package sort;

import java.util.Comparator;

import app.model2.Cursor2;

/**
 * Fallback comparator
 */
public final class FallbackComparator implements Comparator<Cursor2> {
    public final int order;

    public FallbackComparator(final int order) {
        this.order = order;
    }

    @Override
    public final int compare(final Cursor2 o1, final Cursor2 o2) {
        return SortUtils.compareFallback(order, o1, o2);
    }
}
