/*
 * Orders schedule entries by start minute ascending, then by flags descending, then by start
 * millis ascending, and returns 0 only when all three match.
 */
package sort;

import java.util.Comparator;

import app.schedule.ActSchEntry;

public final class SortKeyComparator implements Comparator<ActSchEntry> {

    @Override
    public final int compare(final ActSchEntry o1, final ActSchEntry o2) {
        int key = o1.startMinute - o2.startMinute;
        if (key == 0) {
            // Higher type goes first
            key = o2.flags - o1.flags;
            if (key == 0) {
                key = o1.getStartMillis() > o2.getStartMillis() ? 1 : o1.getStartMillis() < o2.getStartMillis() ? -1 : 0;
            }
        }
        return key;
    }

}
