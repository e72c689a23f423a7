package app.dao;

import java.util.List;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.ActSchEntry;
import app.schedule.ActivityReminder;

/**
 * Data-access contract for ActivityReminder entries tied to an ActSchEntry. Name lookups return a
 * long-keyed string map, and the index-based setters change a value or the enabled state.
 */
public interface ActivityReminderDaoContract extends BaseDao {
    void loadList(List list, ActSchEntry actSchEntry);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void seek(long j);

    void setValue(int index, long value);

    List<ActivityReminder> getList(ActSchEntry actSchEntry);

    void addEntry(ActivityReminder activityReminder);

    void setKeys(LongSparseMap<String> map);

    void removeEntry(ActivityReminder activityReminder);

    List<ActivityReminder> findList(LongSparseMap<ActSchEntry> map);

    void setEnabled(int index, boolean enabled);

}
