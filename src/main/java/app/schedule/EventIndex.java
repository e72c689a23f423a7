/*
 * Keeps a static map from an event id to an array of timestamps. findDateRange intersects the date
 * ranges of every block in SlotScheduler.indexedBlocks whose IdMultiMap links include the event.
 * removeEntry uses that range to take values out, or an exact timestamp match when no range
 * exists, and returns what it removed.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import app.collections.ArrayUtils;
import app.collections.ListUtils;
import app.collections.LongSparseMap;
import kotlin.Pair;

public final class EventIndex {

    public static LongSparseMap<long[]> index = new LongSparseMap<>(null);

    /**
     * Each add copies the array one slot larger, and duplicate values are kept.
     */
    public static void addEntry(long key, long value) {
        long[] existing = index.get(key);
        if (existing == null) {
            index.put(key, new long[]{value});
        } else {
            int len = existing.length;
            long[] copy = Arrays.copyOf(existing, len + 1);
            copy[len] = value;
            index.put(key, copy);
        }
    }

    public static Pair findDateRange(long eventId, long timestamp) {
        // Read in UTC so the date matches the raw millis.
        LocalDate ts = new LocalDate(timestamp, DateTimeZone.UTC);

        LongSparseMap blocks = SlotScheduler.indexedBlocks;
        // Compaction must run first, because the loop reads the keys array and the size field
        // directly.
        if (blocks.needsGc) {
            blocks.gc();
        }
        long end = Long.MAX_VALUE;
        long start = Long.MIN_VALUE;

        int i = 0;
        while (i < blocks.size) {
            long schedId = blocks.keys[i];
            i++;
            long[] linkedIds = IdMultiMap.get(schedId);
            if (linkedIds != null && ArrayUtils.contains(eventId, linkedIds)) {
                ActSchEntry entry = SlotScheduler.indexedBlocks.get(schedId);
                if (entry != null) {
                    Pair range = entry.findRange(ts);
                    if (range != null) {
                        // Ranges are intersected: the latest start and the earliest end win, so
                        // [100, 500) and [300, 900) give [300, 500). The result can be empty when
                        // the ranges do not meet.
                        start = Math.max(start, LocalMillis.of((LocalDate) range.getFirst()));
                        end = Math.min(end, LocalMillis.of((LocalDate) range.getSecond()));
                    }
                }
            }
        }

        // Null when no linked block returned a range.
        if (start != Long.MIN_VALUE) {
            return new Pair<>(Long.valueOf(start), Long.valueOf(end));
        }
        return null;
    }

    public static long[] removeEntry(long eventId, long timestamp) {
        long[] existing = index.get(eventId);
        if (existing != null) {
            Pair range = findDateRange(eventId, timestamp);
            if (range != null) {
                // A single stored value is removed, together with its key, only when both it and
                // the timestamp fall in [start, end). The returned array holds the timestamp, not
                // the stored value.
                if (existing.length == 1) {
                    long s = ((Number) range.getFirst()).longValue();
                    long e = ((Number) range.getSecond()).longValue();
                    // first() check
                    if (!(existing.length == 0)) {
                        long first = existing[0];
                        if (s <= first && first < e) {
                            if (timestamp < ((Number) range.getSecond()).longValue() && ((Number) range.getFirst()).longValue() <= timestamp) {
                                index.remove(Long.valueOf(eventId));
                                return new long[]{timestamp};
                            }
                        }
                    } else throw new NoSuchElementException("Array is empty.");
                } else if (existing.length > 1) {
                    ArrayList kept = new ArrayList();
                    for (long id : existing) {
                        long s = ((Number) range.getFirst()).longValue();
                        long e = ((Number) range.getSecond()).longValue();
                        if (id < e && s <= id) {
                            kept.add(Long.valueOf(id));
                        }
                    }
                    long[] removed = ListUtils.toLongArray(kept);
                    if (!(removed.length == 0)) {
                        ArrayList remaining = new ArrayList();
                        for (long id : existing) {
                            long s = ((Number) range.getFirst()).longValue();
                            long e = ((Number) range.getSecond()).longValue();
                            if (!(id < e && s <= id)) {
                                remaining.add(Long.valueOf(id));
                            }
                        }
                        index.put(eventId, ListUtils.toLongArray(remaining));
                        return removed;
                    }
                }
            } else if (ArrayUtils.contains(timestamp, existing)) {
                ArrayList remaining = new ArrayList();
                for (long id : existing) {
                    if (!(id == timestamp)) {
                        remaining.add(Long.valueOf(id));
                    }
                }
                index.put(eventId, ListUtils.toLongArray(remaining));
                return new long[]{timestamp};
            }
        }
        // Null means nothing was removed.
        return null;
    }
}
