/*
 * A contract for segment lists keyed by a long id, which can be set, added, merged or removed,
 * plus a long-keyed map of long arrays.
 */
package app.dao;

import java.util.ArrayList;
import java.util.List;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.schedule.TaskEntry;

public interface LevelStore extends BaseDao {
    void setSegments(long j, ArrayList arrayList);

    void seek(long j);

    LongSparseMap<long[]> getLevels();

    void addSegments(ArrayList arrayList, long j);

    void mergeSegments(long j, ArrayList arrayList);

    void removeSegments(ArrayList arrayList, long j);

    void setItems(List<TaskEntry> list);

}
