/*
 * A shared set of event ids stored as boxed longs and reached through INSTANCE. containsAny asks
 * whether any task entry in a list has its id in that set. contains and remove return false for
 * any value that is not a Long.
 */
package app.schedule;

import java.util.HashSet;
import java.util.List;

public final class EventIdSet extends HashSet<Long> {
    public static final EventIdSet INSTANCE = new EventIdSet();

    /**
     * Adds each id in turn; a null or empty array leaves the set unchanged.
     */
    public final void addAllIds(long[] ids) {
        if (ids != null) {
            boolean isEmpty;
            if (ids.length == 0) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }

            if (!isEmpty) {
                for (long id : ids) {
                    this.add(Long.valueOf(id));
                }
            }
        }
    }

    @Override
    public final boolean contains(Object value) {
        return value instanceof Long ? super.contains((Long) value) : false;
    }

    @Override
    public final int size() {
        return super.size();
    }

    /**
     * Looks only in the shared INSTANCE; an empty list gives false.
     */
    public static boolean containsAny(List<TaskEntry> list) {
        if (!list.isEmpty()) {

            for (TaskEntry taskEntry : list) {
                if (EventIdSet.INSTANCE.contains(Long.valueOf(taskEntry.id))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean remove(Object value) {
        return value instanceof Long ? super.remove((Long) value) : false;
    }
}
