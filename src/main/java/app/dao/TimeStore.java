/*
 * A data-access contract for PendingItem timers keyed by long id, with name lookup and per-field
 * setters. The default methods give those setters the names the timer form uses.
 */
package app.dao;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.PendingItem;

public interface TimeStore extends BaseDao {
    void setLabel(long j, String str);

    long indexOf(PendingItem pendingItem);

    void setWindow(long j, long j2, long j3, String str);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void seek(long j);

    LongSparseMap<PendingItem> getItems();

    void setKeys(LongSparseMap<String> map);

    void setRange(long j, long j2, long j3);

    void setStep(long j, long j2, int i);

    void setDuration(int index, long duration);

    /* The names the timer form calls these by. */
    default void updateTitle(long id, String title) { setLabel(id, title); }
    /**
     * Forwards to setRange in the same order: id, duration, elapsed.
     */
    default void updateDuration(long id, long duration, long elapsed) { setRange(id, duration, elapsed); }
    /**
     * Forwards to setWindow: id, start time, last lap time, summary text.
     */
    default void updateLaps(long id, long startTime, long lastLapTime, String summary) { setWindow(id, startTime, lastLapTime, summary); }
    /**
     * Forwards to setStep: id, duration, mode.
     */
    default void updateType(long id, long duration, int mode) { setStep(id, duration, mode); }
}
