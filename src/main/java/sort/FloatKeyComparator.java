/*
 * Orders cursors by a float that m_2.X derives from each item's color, and breaks ties with
 * SortUtils.compareFallback.
 */
package sort;

import androidx.activity.m_2;

import java.util.Comparator;

import app.model2.Cursor2;

/**
 * Float key comparator
 */
public final class FloatKeyComparator implements Comparator<Cursor2> {
    public final int order;

    public FloatKeyComparator(final int order) {
        this.order = order;
    }

    @Override
    public final int compare(final Cursor2 o1, final Cursor2 o2) {
        final int order = this.order;
        int key;
        // An odd order sorts ascending by the float and an even order descending, e.g. order 7
        // gives sign 1.
        final int sign = order % 2 != 0 ? 1 : -1;

        float c1 = m_2.X(o1.getItem().getColor());
        float c2 = m_2.X(o2.getItem().getColor());
        if ((key = Float.compare(c1, c2) * sign) == 0)
            key = SortUtils.compareFallback(order, o1, o2);
        return key;
    }
}
