/*
 * Declares the storage contract for logged activity entries (ActLogEntry). It covers listing by
 * time range with a limit, by page or all at once, filtering a given list, and inserting,
 * updating, renaming, retiming and deleting by id, as well as clearing by bubble id. Name lookups,
 * text searches and range observations return their results in a LongSparseMap keyed by long id.
 */
package app.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.ActLogEntry;

public interface ActivityDao extends BaseDao {
    LongSparseMap<String> observeNamesByIds(TreeSet<Long> ids);

    List listLoggedRange(long start, long end, int limit);

    List<ActLogEntry> listLoggedPage(int page);

    ArrayList filterLogged(ArrayList items);

    void setLoggedTime(ActLogEntry item, long time);

    ArrayList listAllLogged();

    void clearBubble(long bid);

    void insertLogged(ActLogEntry item);

    LongSparseMap<String> observeNames(String text, NameFilter nameFilter);

    void updateLogged(ActLogEntry item);

    void deleteLogged(long id);

    void updateLoggedTime(ActLogEntry item, long time);

    LongSparseMap<ActLogEntry> observeLoggedRange(long start, long end);

    void replaceObservers(LongSparseMap<String> oldPlaced, LongSparseMap<String> newPlaced);

    LongSparseMap<String> observeSearch(String text, NameFilter nameFilter);

    ArrayList listLoggedByPage(int page);

    void renameLogged(long id, String name);
}
