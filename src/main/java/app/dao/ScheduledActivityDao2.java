/*
 * Declares the storage contract for scheduled activity entries (ActSchEntry). It covers lookups by
 * a set of ids, listing and deleting by time range or page, single and batch updates, inserts,
 * saves, removal, archiving, renaming and setting a time. Name lookups, searches and range
 * observations return results keyed by long id in a LongSparseMap, and toArray turns such a map of
 * entries into an array.
 */
package app.dao;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.ActSchEntry;

public interface ScheduledActivityDao2 extends BaseDao {
    void archiveScheduled(ActSchEntry e);

    ArrayList getScheduledByIds(LinkedHashSet ids);

    void deleteScheduledRange(long start, long end);

    List listScheduledRange(long start, long end, int limit);

    void insertScheduled(ActSchEntry e);

    void deleteScheduled(long id);

    List listScheduledPage(int page);

    void deleteScheduledPage(int page);

    void updateScheduledList(ArrayList<ActSchEntry> entries);

    LongSparseMap<String> observeNames(String text, NameFilter nameFilter);

    void saveScheduled(ActSchEntry e);

    void removeScheduled(ActSchEntry e);

    void replaceObservers(LongSparseMap<String> oldPlaced, LongSparseMap<String> newPlaced);

    LongSparseMap<ActSchEntry> observeScheduledRange(long start, long end);

    LongSparseMap<String> observeSearch(String text, NameFilter nameFilter);

    void setScheduledTime(int id, long time);

    ArrayList listAllScheduled();

    void renameScheduled(long id, String name);

    ArrayList listScheduledByDay(long id);

    void updateScheduled(ActSchEntry e);

    ActSchEntry[] toArray(LongSparseMap<ActSchEntry> entries);
}
