/*
 * Declares storage operations for attached files and events: lookup by id, by category or since a
 * timestamp; insert, update, archive and delete; batch saves; searches for ids by name; settings
 * and timestamps; and byte reads by key between a start and an end. insert is the only method with
 * a body, and it forwards to insertActivity.
 */
package app.dao;

import java.util.ArrayList;
import java.util.List;

import app.collections.LongSparseMap;
import app.schedule.AttachedFile;
import app.schedule.Event;
import app.schedule.IdSet;
import app.data.BaseDao;
import app.filter.NameFilter;

public interface ActivityStore extends BaseDao {
    byte[] readBytes(long key, long start, long end);

    void loadActivities(List<AttachedFile> files, kotlin.jvm.functions.Function0<kotlin.Unit> onDone);

    void saveSetting(String key, String value);

    void setTimestamp(int type, long timestamp);

    void saveAll(List<? extends Event> events);

    void deleteActivity(AttachedFile file);

    LongSparseMap<String> findIdsByName(String name, NameFilter filter);

    IdSet getPreferences();

    void deleteIds(LongSparseMap<String> ids);

    ArrayList<AttachedFile> getActivitiesByCategory(int categoryId);

    AttachedFile getActivityById(long id);

    void updateActivity(AttachedFile file);

    void insertActivity(AttachedFile file);

    void saveActivities(ArrayList<AttachedFile> list);

    long getNextTimestamp(long timestamp);

    void archiveActivity(AttachedFile file);

    List<AttachedFile> getActivitiesSince(long timestamp);

    /** Stores a new attachment, as insertActivity does. */
    default void insert(AttachedFile file) { insertActivity(file); }
}
