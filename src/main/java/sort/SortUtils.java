/*
 * Chooses a comparator from the bubbleOrder setting and sorts the cursor list with it. It also
 * provides the group and sort-key comparison that other comparators use to break ties. Setting
 * values come in pairs: each pair picks a comparator class, and the parity picks the direction.
 * Any other value sorts by random ranks held in the shared rankCache.
 */
package sort;

import app.presenter.ReminderHelper;

import app.settings.SettingsKeys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.collections.IntKeyMap;

import app.model2.Cursor2;

import app.schedule.ScheduleItem;

import app.lang.StringUtils;

import app.collections.ListUtils;

/**
 * Comparators utils
 */
public final class SortUtils {
    /**
     * Compares item sort keys when both cursors share a group key, and the group keys otherwise.
     * An odd order reverses this, e.g. order 5 makes key -1 so larger keys come first.
     */
    public final static int compareFallback(final int order,
                                            final Cursor2 c1,
                                            final Cursor2 c2) {
        final int key = order % 2 != 0 ? -1 : 1;
        return key * StringUtils.compareLongs(c1.getGroupKey() == c2.getGroupKey() ? c1.getItem().getSortKey() : c1.getGroupKey(),
                c1.getGroupKey() == c2.getGroupKey() ? c2.getItem().getSortKey() : c2.getGroupKey());
    }

    /**
     * Holds random ranks keyed by item hashCode and is shared by every call. It is filled only
     * while empty, so later calls reuse the same ranks, and items missing from it rank 0.
     */
    public static final IntKeyMap<Integer> rankCache = new IntKeyMap<>(0);

    /**
     * Sorts items by order
     *
     * @param items the items
     * @return sorted by order items
     */
    public final static List<Cursor2> sortByOrder(final ArrayList<Cursor2> items) {
        final int order = SettingsKeys.bubbleOrder.value;
        final Comparator<Cursor2> c;
        switch (order) {
            case 0:
            case 1:
                c = new OrderedComparator(order);
                break;
            case 2:
            case 3:
                c = new ValueComparator(order);
                break;
            case 4:
            case 5:
                c = new FallbackComparator(order);
                break;
            case 6:
            case 7:
                c = new FloatKeyComparator(order);
                break;
            default:
                // Provide rank for each item
                if (rankCache.size() == 0) {
                    final int count = items.size() - 1;
                    for (int i = 0; i <= count; i++) {
                        final ScheduleItem item = items.get(i).getItem();
                        if (rankCache.indexOfKey(item.hashCode()) < 0) {
                            int rnd;
                            int ct = 0;
                            int found;
                            // Redraws while the drawn rank is already taken. After 20 draws it
                            // stops and keeps the rank even if it is a duplicate.
                            do {
                                rnd = ReminderHelper.randomInRange(0, count);
                                ++ct;
                                // Look for the same rank among those already given
                                final Integer boxed = rnd;
                                // compact runs first when garbage is flagged, because size and
                                // values are read directly below.
                                if (rankCache.garbage) {
                                    rankCache.compact();
                                }
                                final int itemCount = rankCache.size;
                                found = -1;
                                // Scans the stored values in order to see whether rnd is already
                                // used.
                                for (int j = 0; j < itemCount; j++) {
                                    if (boxed.equals(rankCache.values[j])) {
                                        found = j;
                                        break;
                                    }
                                }
                            } while (found >= 0 && ct < 20);
                            rankCache.put(item.hashCode(), rnd);
                        }
                    }
                }
                c = new RankComparator(rankCache);
        }
        return ListUtils.sortedWith(items, c);
    }
}
