/*
 * A contract for DailyTimeEntry tracks: add, remove, list, mute by id, and look up names in a
 * long-keyed string map. loadList simply returns getTracks.
 */
package app.dao;

import java.util.ArrayList;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.DailyTimeEntry;

public interface TrackStore extends BaseDao {
    void removeTrack(DailyTimeEntry dailyTimeEntry);

    ArrayList getTracks();

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void seek(long j);

    void addTrack(DailyTimeEntry dailyTimeEntry);

    void setKeys(LongSparseMap<String> map);

    void setMuted(long id, boolean muted);

    /** The stored tracks, as getTracks reads them. */
    default ArrayList loadList() { return getTracks(); }
}
