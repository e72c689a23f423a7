/*
 * Orders cursors by each item's integer value, ascending for an odd order and descending for an
 * even one, with no tie-breaker.
 */
package sort;

import java.util.Comparator;

import app.model2.Cursor2;

import app.lang.StringUtils;

/**
 * Value comparator
 */
public final class ValueComparator implements Comparator<Cursor2> {
    public final int order;

    public ValueComparator(final int order) {
        this.order = order;
    }

    @Override
    public final int compare(final Cursor2 o1, final Cursor2 o2) {
        final int order = this.order;
        final int sign = order % 2 != 0 ? 1 : -1;
        return sign * StringUtils.compareInts(o1.getItem().getValue(), o2.getItem().getValue());
    }
}
