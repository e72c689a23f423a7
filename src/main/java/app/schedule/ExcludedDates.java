/*
 * Keeps a sorted array of excluded dates for each id in a shared sparse map. addExclusion either
 * starts a one-element array or inserts the date in order, and leaves the array alone when the
 * date is already there.
 */
package app.schedule;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import java.util.Arrays;

public final class ExcludedDates {
    public static LongSparseMap<long[]> excludedDatesById = new LongSparseMap<>(null);

    public static void addExclusion(long id, long date) {
        long[] dates = excludedDatesById.get(id);
        if (dates == null) {
            excludedDatesById.put(id, new long[]{date});
        } else {
            // A non-negative result means the date is already stored, so nothing changes.
            int index = TaskUtils.binarySearchLong(dates, date, 0, 6);
            if (index < 0) {
                // keep the array sorted: insert at the reported insertion point
                int insertAt = ~index;
                long[] grown = Arrays.copyOf(dates, dates.length + 1);
                // Shifts the tail right by one unless the new date goes at the end; e.g. {10,30}
                // with 20: insertAt 1, the grown array {10,30,0} becomes {10,30,30}, then
                // {10,20,30}.
                if (insertAt != grown.length - 1) {
                    System.arraycopy(grown, insertAt, grown, insertAt + 1, grown.length - 1 - insertAt);
                }

                grown[insertAt] = date;
                excludedDatesById.put(id, grown);
            }
        }

    }

}
