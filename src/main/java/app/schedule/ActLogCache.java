/*
 * Holds one shared map of activity-log entries keyed by long ids. refreshFromCache swaps a cached
 * instance into a list wherever an element equals it under ActLogEntry.equals.
 * ActLogEntry.resolveDuration also reads this map to find the latest end time among cached
 * entries.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.LongSparseMap;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class ActLogCache {

    public static final LongSparseMap<ActLogEntry> cache = new LongSparseMap<>(0);

    public static void refreshFromCache(List existingList) {
        // Lists marked with KMappedMarker (Kotlin read-only views) are not written to. For those,
        // the replacements go into a fresh ArrayList copy instead.
        List target = (existingList instanceof List && !(existingList instanceof KMappedMarker)) ? existingList : null;
        if (target == null) {
            target = new ArrayList(existingList);
        }

        Iterator<ActLogEntry> iterator = cache.valueIterator();
        while (iterator.hasNext()) {
            ActLogEntry cached = iterator.next();
            // indexOf relies on ActLogEntry.equals, so each cached entry replaces only the first
            // equal element.
            int idx = target.indexOf(cached);
            if (idx >= 0) {
                target.set(idx, cached);
            }
        }
    }
}
