/*
 * Holds the state of one filtered schedule view: the filter in force, counts per category and per
 * task, the loaded events and their tile buckets, and lists of pinned, selected and pending
 * records with an anchor index. Only the filter, buckets, events and the two count maps are set at
 * creation, with events as an empty list; the record lists and anchor index start as null.
 */
package app.presenter;

import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.schedule.ActSchEntry;
import app.schedule.Record;
import app.schedule.SearchFilter;
import app.schedule.TileBuckets;
import java.util.List;
import kotlin.collections.EmptyList;

public final class FilterState2 {
    public final IntKeyMap<Integer> categoryCounts;
    public final LongSparseMap<Integer> taskCounts;
    public List<ActSchEntry> events;
    public TileBuckets tileBuckets;
    public SearchFilter filter;
    public List<? extends Record> pinned;
    public List<? extends Record> selection;
    public List<? extends Record> pendingAdds;
    public Integer anchorIndex;

    public FilterState2(SearchFilter filter) {
        List<ActSchEntry> emptyEntries;
        TileBuckets newBuckets;

        newBuckets = new TileBuckets();
        emptyEntries = EmptyList.INSTANCE;

        this.filter = filter;
        this.tileBuckets = newBuckets;
        this.events = emptyEntries;
        this.categoryCounts = new IntKeyMap<Integer>();
        this.taskCounts = new LongSparseMap<Integer>(null);
    }
}
