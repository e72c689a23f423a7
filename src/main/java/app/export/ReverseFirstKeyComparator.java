/*
 * Orders EventTimes by start time with the latest first, because the arguments are swapped, so
 * starts 10 and 20 sort as 20, 10.
 */
package app.export;

import java.util.Comparator;

import app.schedule.EventTimes;
import app.core.AppContext;

public final class ReverseFirstKeyComparator<T> implements Comparator {
    @Override
    public final int compare(
            Object first,
            Object second
    ) {
        return AppContext.compareValues(((EventTimes) second).startTime, ((EventTimes) first).startTime);
    }

}
