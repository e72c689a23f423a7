/*
 * Orders cursors by a chain of item keys, and each key is consulted only when the ones before it
 * tie: filled state, then type, then keys chosen by type. The parity of order flips each key's
 * direction. The type key's direction also depends on the sum of the two types.
 */
package sort;

import java.util.Comparator;

import app.schedule.ScheduleItem;

import app.lang.StringUtils;

import app.model2.Cursor2;

/**
 * Ordered comparator
 */
public final class OrderedComparator implements Comparator<Cursor2> {
    public final int order;

    public OrderedComparator(final int order) {
        this.order = order;
    }

    @Override
    public final int compare(final Cursor2 o1, final Cursor2 o2) {
        final int order = this.order;
        final ScheduleItem i1 = o1.getItem();
        final ScheduleItem i2 = o2.getItem();
        int key;
        final int sign = order % 2 != 0 ? 1 : -1;

        // With an odd order, a filled item sorts after an unfilled one, e.g. order 1 with i1
        // filled and i2 not gives 1.
        key = sign * (i1.isFilled() ? i2.isFilled() ? 0 : 1 : i2.isFilled() ? -1 : 0);
        if (key == 0) {
            final ScheduleItem item1 = o1.getItem();
            final ScheduleItem item2 = o2.getItem();
            final int type1 = item1.getType();
            final int type2 = item2.getType();
            // Direction flips when the types sum past 10. For example, order 1 with types 3 and 9
            // sums to 12, so true XOR false gives sign2 -1 and the higher type comes first.
            final int sign2 = (type1 + type2 > 10 ^ order % 2 == 0) ? -1 : 1;
            key = sign2 * StringUtils.compareInts(item1.getType(), item2.getType());
        }
        if (key == 0) {
            // Reached only when both types are equal, so o1's type stands for both.
            switch (o1.getItem().getType()) {
                case -1: {
                    final ScheduleItem item1 = o1.getItem();
                    final ScheduleItem item2 = o2.getItem();
                    key = (order % 2 != 0 ? -1 : 1)
                            * StringUtils.compareInts(item1.getPrimaryType(), item2.getPrimaryType());
                    // A zero key here means both primary types are equal, so both are -2 when
                    // position decides.
                    if (key == 0 && item1.getPrimaryType() == -2)
                        key = (order % 2 != 0 ? -1 : 1)
                                * Float.compare(item1.getPosition(), item2.getPosition());
                }
                break;
                case 11:
                    final ScheduleItem item1 = o1.getItem();
                    final ScheduleItem item2 = o2.getItem();
                    key = (order % 2 != 0 ? -1 : 1)
                            * StringUtils.compareInts(item1.getMaxPriority(), item2.getMaxPriority());
                    break;
                default:
                    final ScheduleItem item12 = o1.getItem();
                    final ScheduleItem item22 = o2.getItem();

                    int sign21 = order % 2 != 0 ? 1 : -1;
                    int sub;
                    // With an odd order, items with positive duration sort after those without.
                    // The important flag, max priority and position then break ties in turn.
                    sub = item12.getTaskDuration() > 0 ? item22.getTaskDuration() <= 0 ? 1 : 0
                            : item22.getTaskDuration() > 0 ? -1 : 0;
                    sub *= sign21;
                    key = sub;
                    if (key == 0) {
                        int sign3 = order % 2 != 0 ? 1 : -1;
                        sub = item12.hasImportant() ? item22.hasImportant() ? 0 : 1
                                : item22.hasImportant() ? -1 : 0;
                        sub *= sign3;
                        key = sub;
                    }
                    if (key == 0) {
                        int sign4 = order % 2 != 0 ? -1 : 1;
                        key = sign4 * StringUtils.compareInts(item12.getMaxPriority(), item22.getMaxPriority());
                    }
                    if (key == 0) {
                        key = (order % 2 != 0 ? -1 : 1)
                                * Float.compare(item12.getPosition(), item22.getPosition());
                    }
                    break;
            }
        }
        return key;
    }
}
