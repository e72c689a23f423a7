package app.schedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import app.collections.LongSparseMap;
import app.settings.DateCache;
import util.ResourceHelper;

/**
 * Three static pools keyed by entry id. bufferedBlocks only ever receives entries that are also
 * put into activeBlocks. indexedBlocks can share entries with both.
 */
public final class SlotScheduler {

    // Entries occurring in the current period
    public static final LongSparseMap<ActSchEntry> activeBlocks = new LongSparseMap<>(0);

    // Entries of activeBlocks that are also active today
    public static final LongSparseMap<ActSchEntry> bufferedBlocks = new LongSparseMap<>(0);

    // All-day entries
    public static final LongSparseMap<ActSchEntry> indexedBlocks = new LongSparseMap<>(0);

    // Returns the earliest entry start after ref's minute on ref's day, or the next midnight if there is none;
    // outside the tracked date range, the next full hour, but no later than the end of the day
    public static LocalDateTime roundToNextSlot(LocalDateTime ref) {
        LocalDate day = ref.toLocalDate();
        long dayMillis = LocalMillis.of(day);
        // The tracked range is half-open: the past limit is included and the future limit is
        // excluded.
        boolean isTracked = dayMillis >= LocalMillis.of(DateCache.getPastLimitDate())
                && dayMillis < LocalMillis.of(DateCache.getFutureLimitDate());
        if (!isTracked) {
            // Next full hour, capped at the last millisecond of ref's day, so the result never
            // crosses midnight. For example, 23:40 would round to 00:00 next day and is capped to
            // 23:59:59.999 instead.
            LocalDateTime clamped = (LocalDateTime) ResourceHelper.earliest(
                    ref.plusHours(1).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0),
                    ref.millisOfDay().withMaximumValue());
            return clamped;
        }

        // For today only bufferedBlocks is scanned, since it holds just the entries already known
        // to be active today.
        LongSparseMap<ActSchEntry> pool = DateCache.getToday().isEqual(day) ? bufferedBlocks : activeBlocks;

        int available = ResourceHelper.minutesOfDay(ref);
        // 1440 is the number of minutes in a day, and here it means no later start was found.
        int nearest = 1440;
        Iterator<ActSchEntry> iterator = pool.valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry entry = iterator.next();
            int start = entry.getStartMinuteOfDay();
            // Only flags-0 entries that start strictly after ref's minute count, so an entry
            // starting in the current minute is skipped.
            if (start < nearest && start > available && entry.flags == 0) {
                // A timed entry counts only when its rule starts on this exact day.
                if (entry.allDay || entry.rule.startDate.isEqual(day)) {
                    if (entry.occursOn(day)) {
                        nearest = start;
                    }
                }
            }
        }

        // For example, nearest 600 gives 600 * 60000 = 36,000,000 ms, which is 10:00. With no
        // match the result is midnight at the start of the next day.
        LocalDateTime slot = nearest < 1440 ? ref.withMillisOfDay(nearest * 60000) : ref.withMillisOfDay(0).plusDays(1);
        return slot;
    }

    // Removes all scheduling indexes for every entry in the given group
    public static void removeGroup(int groupId) {
        // Iterates a freshly merged copy, so removing from the pool maps inside the loop does not
        // affect this iteration.
        Iterator iterator = allBlocks().valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry entry = (ActSchEntry) iterator.next();
            if (entry.kind == groupId) {
                long id = entry.id;
                bufferedBlocks.remove(Long.valueOf(id));
                activeBlocks.remove(Long.valueOf(id));
                indexedBlocks.remove(Long.valueOf(id));
                ExcludedDates.excludedDatesById.remove(Long.valueOf(id));
                // Child ids are dropped from EventIdSet before the id's own entry in
                // IdMultiMap.index is removed.
                long[] idArray = IdMultiMap.get(id);
                if (idArray != null) {
                    for (long childId : idArray) EventIdSet.INSTANCE.remove(childId);
                    IdMultiMap.index.remove(Long.valueOf(id));
                }
            }
        }
    }

    // Returns the entry with the given id from activeBlocks or indexedBlocks, or null
    public static ActSchEntry findBlock(long id) {
        // activeBlocks takes precedence when both maps hold the id.
        ActSchEntry entry = activeBlocks.get(id);
        if (entry == null) {
            entry = indexedBlocks.get(Long.valueOf(id));
        }
        return entry;
    }

    // Returns a new LongSparseMap containing activeBlocks and indexedBlocks merged
    public static LongSparseMap allBlocks() {
        // Returns a new map each call, so callers can iterate it while the pools change.
        LongSparseMap combined = new LongSparseMap<>(activeBlocks.size() + indexedBlocks.size());
        combined.putAll(activeBlocks);
        combined.putAll(indexedBlocks);
        return combined;
    }

    // Registers entry in the pool maps by period/date status; returns true if it is active today and its flags are not 10
    public static boolean register(ActSchEntry entry) {
        boolean buffered = false;
        if (entry.occursInVisibleRange()) {
            activeBlocks.put(entry.id, entry);
            // An entry can be buffered only if it is also in activeBlocks.
            if (entry.occursInCurrentPeriod()) {
                bufferedBlocks.put(entry.id, entry);
                // A flags-10 entry is still buffered but is not reported as such.
                buffered = entry.flags != 10;
            }
        }
        if (entry.allDay) {
            indexedBlocks.put(entry.id, entry);
        }
        return buffered;
    }

    // Replaces instances in rows with the pool-cached entries that are equal to them
    public static List replaceWithCached(List rows) {
        // Rows of type kotlin.jvm.internal.markers.KMappedMarker are copied into a new ArrayList and the copy is changed. Any other
        // list is changed in place and returned.
        List list = rows instanceof List && !(rows instanceof kotlin.jvm.internal.markers.KMappedMarker) ? rows : null;
        if (list == null) {
            list = new ArrayList(rows);
        }
        Iterator<ActSchEntry> iterator = activeBlocks.valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry block = iterator.next();
            // indexOf relies on equals, so each pooled block replaces only the first equal row.
            // The second pass lets indexedBlocks instances win over activeBlocks ones.
            int idx = list.indexOf(block);
            if (idx >= 0) list.set(idx, block);
        }
        iterator = indexedBlocks.valueIterator();
        while (iterator.hasNext()) {
            ActSchEntry block = iterator.next();
            int idx = list.indexOf(block);
            if (idx >= 0) list.set(idx, block);
        }
        return list;
    }
}
