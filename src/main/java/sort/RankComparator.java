/*
 * Orders cursors by the integer rank stored for each item's hashCode, with the smaller rank first.
 * An item with no stored rank counts as 0, and the difference of the two ranks is returned
 * directly.
 */
package sort;

import java.util.Comparator;

import app.collections.IntKeyMap;

import app.model2.Cursor2;

/**
 * Rank comparator
 */
public final class RankComparator implements Comparator<Cursor2> {
    public final IntKeyMap<Integer> ranks;

    public RankComparator(final IntKeyMap<Integer> ranks) {
        this.ranks = ranks;
    }

    @Override
    public final int compare(final Cursor2 o1, final Cursor2 o2) {
        final IntKeyMap<Integer> ranks = this.ranks;
        int key;

        Integer it1 = ranks.get(o1.getItem().hashCode());
        if (it1 != null) key = it1;
        else key = 0;
        Integer it2 = ranks.get(o2.getItem().hashCode());
        if (it2 != null) key -= it2;
        return key;
    }
}
