package app.dao;

import java.util.List;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;

/**
 * Data-access contract for TimerSchedule entries tied to an ActSchEntry. Name lookups return a
 * long-keyed string map, and the index-based setters change a value or the enabled state.
 */
public interface ActivityReminderDaoContract extends BaseDao {
    void loadList(List list, ActSchEntry actSchEntry);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void seek(long j);

    void setValue(int index, long value);

    List<TimerSchedule> getList(ActSchEntry actSchEntry);

    void addEntry(TimerSchedule activityReminder);

    void setKeys(LongSparseMap<String> map);

    void removeEntry(TimerSchedule activityReminder);

    List<TimerSchedule> findList(LongSparseMap<ActSchEntry> map);

    void setEnabled(int index, boolean enabled);


    /** Writes the stored reminder's values over its row (addEntry updates by id). */
    default void updateAct(TimerSchedule activityReminder) { addEntry(activityReminder); }
}
