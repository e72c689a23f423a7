/*
 * Caches MonthDays per date key and finds the event list for one day inside a cached month.
 * getOrCreateDay stores each month under the key of the date it is given. getItemsForDate looks a
 * month up under the key of its first day, so it only finds months stored under their first day. A
 * day's list sits at the date's position in the month's dates array.
 */
package app.presenter;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import app.schedule.Event;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class DayEventCache
{
    public final LongSparseArray<MonthDays> cache = new LongSparseArray<>(4);

    public final MonthDays getOrCreateDay(LocalDate localDate)
    {
        MonthDays month;
        LocalDate date;

        MonthDays cached = cache.get(LocalMillis.of(date = localDate));

        if((cached != null)) {
            month = cached;
        }
        else {
            month = new MonthDays(date);

            cache.put(LocalMillis.of(date), month);
        }

        return month;
    }

    public final List<Event> getItemsForDate(LocalDate localDate)
    {
        List newList = null;
        LocalDate date = localDate.withDayOfMonth(1);
        ArrayList list;

        MonthDays loadCachedDate = this.cache.get(LocalMillis.of(date));

        if(loadCachedDate != null && ((list = loadCachedDate.items) != null)) {
            // A date missing from dates gives -1, and getOrNull then yields null. The method also
            // returns null when the month is not cached or has no items.
            int index = kotlin.collections.ArraysKt.indexOf(loadCachedDate.dates, localDate);
            List dayItems = (List) kotlin.collections.CollectionsKt.getOrNull(list, index);

            if((dayItems != null)) {
                // A list Kotlin marks as read-only is copied into an ArrayList. A new outer list
                // holding that copy at the same index then replaces items, so later calls get the
                // same mutable copy.
                boolean mutable = !(dayItems instanceof kotlin.jvm.internal.markers.KMappedMarker);

                if(mutable) {
                    newList = dayItems;
                }
                else {
                    // read-only list: replace it with a mutable copy in the month cache
                    newList = new ArrayList(dayItems);

                    ArrayList oldList = new ArrayList(list);

                    oldList.set(index, newList);

                    loadCachedDate.items = oldList;
                }
            }
        }

        return newList;
    }
}
