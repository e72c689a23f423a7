/*
 * Holds three static maps keyed by long id: one for reminder entries, one for daily time entries
 * and one for timer schedules.
 */
package app.schedule;

import app.collections.LongSparseMap;

public final class Caches {

    public static final LongSparseMap<ReminderEntry> eventCache = new LongSparseMap<>(0);
    public static final LongSparseMap<DailyTimeEntry> entryCache = new LongSparseMap<>(0);
    public static final LongSparseMap<TimerSchedule> groupCache = new LongSparseMap<>(0);

}
