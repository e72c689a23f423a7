/*
 * Base for recurring schedule entries: subclasses supply the hours, step length and which days are
 * active, and the final methods turn these into millisecond instants. nextOccurrence walks days
 * from today and takes each active day's start. It then steps through that day until it passes the
 * given instant. nextFrom returns only day starts.
 */
package app.schedule;

import app.core.AppContext;
import app.random.RandomSource;
import app.settings.DateCache;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public abstract class Recurrence extends BaseEntry {

    /**
     * Shared single instance; ByGapComparator keeps no fields.
     */
    public static final ByGapComparator byGapComparator = new ByGapComparator();
    public long entryId;

    public abstract int getStart();

    public abstract int getEnd();

    public abstract int getRepeatLength();

    public abstract int getStep();

    public abstract boolean isFixed();

    public abstract boolean isActiveOn(LocalDate localDate);

    public abstract boolean isRepeatMode();

    public abstract long computeNext(long from, long until);

    public abstract long getJitter(long stepMillis);

    public final int getDuration() {
        return getEnd() - getStep();
    }

    // returns Long.MIN_VALUE when the next step would fall past the day's end
    public final long nextOccurrence(long after, boolean randomize) {
        long startMillis = AppContext.toMillis(getHour(), getMinute());
        long endMillis = AppContext.toMillis(getStart(), getRepeatLength());
        LocalDate date = DateCache.getToday();
        long stepMillis = getStepLength();
        long next = Long.MIN_VALUE;
        // At most ten days are checked, starting today; if none of them is active, next stays
        // Long.MIN_VALUE and that is returned.
        int attempts = 10;
        do {
            if (isActiveOn(date)) {
                next = LocalMillis.of(date) + startMillis;
                long dayEnd = LocalMillis.of(date) + endMillis;
                // Stepping happens only when after lies in this day's window from start to dayEnd.
                // An earlier after leaves next at the day's start and ends the walk, while an
                // after at or past dayEnd moves on to the next day. Example without randomize:
                // start 9:00, 30-minute step and after 9:40 visit 9:00 and 9:30, then return
                // 10:00.
                if (after >= next && after < dayEnd) {
                    while (true) {
                        long threshold = after + (randomize ? stepMillis : 0);
                        if (next > threshold) {
                            break;
                        }
                        long skip = stepMillis + (randomize ? getJitter(stepMillis) : 0L);
                        next += skip;
                        if (next > dayEnd) {
                            return Long.MIN_VALUE;
                        }
                    }
                }
            }
            date = date.plusDays(1);
            attempts--;
        } while (next <= after && attempts > 0);
        return next;
    }

    // random value between a twelfth and a third of the offset, capped at 15 minutes
    public static long clampRange(long offset) {
        long min = offset / 12L;
        long max = offset / 3L;
        // Example: offset 3,600,000 gives min 300,000 and max 1,200,000, and a draw above 900,000
        // is cut to 900,000. A negative offset such as -12 gives min -1 above max -4 and throws.
        if (!(min <= max)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return Math.min(RandomSource.DEFAULT.nextLong(min, max + 1L), 900000L);
    }

    public abstract long getStepLength();

    public final long nextFrom(int times, long fromDate) {
        long startMillis = AppContext.toMillis(getHour(), getMinute());
        LocalDate date = DateCache.getToday();
        long next = Long.MIN_VALUE;
        // Tries times + 10 days from today and returns the start of the first active day that is
        // later than fromDate, or Long.MIN_VALUE if no day checked was active.
        int attempts = times + 10;
        do {
            if (isActiveOn(date)) {
                next = LocalMillis.of(date) + startMillis;
            }
            date = date.plusDays(1);
            attempts--;
        } while (next <= fromDate && attempts > 0);
        return next;
    }

}
