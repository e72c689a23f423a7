package org.joda.time;

import org.joda.time.base.BaseLocal;

/**
 * The local millis of a LocalDate, LocalDateTime or LocalTime: its fields as millis in its
 * chronology at UTC (a LocalDate gives its midnight, a LocalTime its millis of the day).
 * The local types keep this value behind a protected getter, which this package may read.
 */
public final class LocalMillis {

    private LocalMillis() {
    }

    public static long of(BaseLocal local) {
        if (local instanceof LocalDate) {
            return ((LocalDate) local).getLocalMillis();
        }
        if (local instanceof LocalDateTime) {
            return ((LocalDateTime) local).getLocalMillis();
        }
        return ((LocalTime) local).getLocalMillis();
    }
}
