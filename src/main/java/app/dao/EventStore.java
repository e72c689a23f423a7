package app.dao;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.ReminderEntry;

/**
 * Data-access contract for ReminderEntry events. getEvents takes two LocalDate bounds, and name
 * lookups return long-keyed string maps.
 */
public interface EventStore extends BaseDao {
    void removeEvent(ReminderEntry reminderEntry);

    List<ReminderEntry> getEvents(LocalDate localDate, LocalDate localDate2);

    void setPosition(long j);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    ArrayList getPending();

    void seek(long j);

    void setKeys(LongSparseMap<String> map);

    void addEvent(ReminderEntry reminderEntry);


    /** Writes the stored reminder's values over its row (addEvent updates by id). */
    default void update(ReminderEntry reminderEntry) { addEvent(reminderEntry); }

    /** Stores a new reminder under a fresh id (removeEvent inserts the row). */
    default void insert(ReminderEntry reminderEntry) { removeEvent(reminderEntry); }
}
