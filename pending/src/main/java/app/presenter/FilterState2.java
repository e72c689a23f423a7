package app.presenter;

import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.schedule.ActSchEntry;
import app.schedule.Record;
import app.schedule.SearchFilter;
import app.schedule.TileBuckets;
import java.util.List;
import kotlin.collections.EmptyList;

/**
 * Lists and lookups for one filtered view. It starts with the shared empty entry list and new,
 * empty buckets and caches.
 */
public final class FilterState2 {
    public final IntKeyMap<Integer> indexCache;
    public final LongSparseMap<Integer> idCache;
    public List<ActSchEntry> entries;
    public TileBuckets buckets;
    public SearchFilter filter;
    public List<? extends Record> pendingRecords;
    public List<? extends Record> allRecords;
    public List<? extends Record> visibleRecords;
    public Integer selectedId;

    public FilterState2(SearchFilter filter) {
        List<ActSchEntry> emptyEntries;
        TileBuckets newBuckets;

        newBuckets = new TileBuckets();
        emptyEntries = EmptyList.EMPTY;

        this.filter = filter;
        this.buckets = newBuckets;
        this.entries = emptyEntries;
        this.indexCache = new IntKeyMap<Integer>();
        this.idCache = new LongSparseMap<Integer>(null);
    }
}
