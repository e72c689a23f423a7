/*
 * Keeps one MonthData per date key in a LongSparseArray that starts with room for four entries.
 * The first request for a key creates and stores the MonthData, and every later request for that
 * key gets the same instance.
 */
package app.presenter;

import android.util.LongSparseArray;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class MonthCache
{
    public final LongSparseArray<MonthData> cache;

    {
        this.cache = new LongSparseArray<>(4);
    }

    public final MonthData getOrCreate(LocalDate localDate)
    {
        MonthData month;
        LocalDate date;

        MonthData cached = cache.get(LocalMillis.of(date = localDate));

        if((cached != null)) {
            month = cached;
        }
        else {
            month = new MonthData();

            cache.put(LocalMillis.of(date), month);
        }

        return month;
    }
}
