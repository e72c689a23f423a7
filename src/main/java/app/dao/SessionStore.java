package app.dao;

import java.util.ArrayList;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.NoteEntry2;

/**
 * Data-access contract for NoteEntry2 records. Name and key lookups return string maps keyed by
 * long, while session lists and counts are addressed by int index.
 */
public interface SessionStore extends BaseDao {
    void updateSpan(NoteEntry2 sessionEntry, int i, int i2);

    LongSparseMap<NoteEntry2> queryRange(long j, long j2);

    int indexOf(NoteEntry2 sessionEntry);

    ArrayList<NoteEntry2> getSessions(int index);

    void replaceKeys(LongSparseMap<String> map1, LongSparseMap<String> map2);

    void swapItems(int i, int i2);

    int getSessionCount(int index);

    void setDuration(NoteEntry2 sessionEntry, long j);

    void updateSession(long j, int i, int i2);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void seek(long j);

    void setSessions(ArrayList arrayList);

    LongSparseMap<String> findByKey(String key, NameFilter nameFilter);

    void insertSession(NoteEntry2 session, int index);

}
