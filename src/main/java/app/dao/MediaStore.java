package app.dao;

import java.util.ArrayList;
import java.util.List;

import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import app.data.BaseDao;
import app.filter.NameFilter;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;

/**
 * Data-access contract for TaskEntry items under a CategoryEntry source. Values are long arrays
 * keyed by long. There are two setItems overloads, one taking an extra boolean, so calls must pick
 * the intended one explicitly.
 */
public interface MediaStore extends BaseDao {
    void setSource(CategoryEntry categoryEntry);

    void removeItem(TaskEntry taskEntry);

    void setTrack(TaskEntryList taskEntryList);

    void setRange(long j, long j2);

    void setItems(List<TaskEntry> list, boolean z);

    void setPlaying(long j, boolean z);

    LongSparseMap<String> findByName(String query, NameFilter nameFilter);

    void addItem(TaskEntry taskEntry);

    void setVisible(int index, boolean visible);

    void replaceKeys(LongSparseMap<String> map, LongSparseMap<String> map2);

    void updateItem(TaskEntry taskEntry);

    void setEnabled(int index, boolean enabled);

    void setChildren(int index, ArrayList children);

    LongSparseMap<String> findByNote(String key, NameFilter nameFilter);

    void setValues(long j, long[] jArr);

    void setNote(long j, String str);

    LongSparseMap<long[]> loadAll();

    void setItems(List<TaskEntry> list);

    void setLoaded(IntKeyMap<CategoryEntry> intKeyMap, boolean z);


    /** Moves the tasks into the category with the given id (see setChildren). */
    default void moveAll(int categoryId, ArrayList list) { setChildren(categoryId, list); }

    /** Writes the task's done state (see updateItem). */
    default void update(TaskEntry taskEntry) { updateItem(taskEntry); }

    /** Overwrites the stored task with all its values (removeItem writes the whole row). */
    default void save(TaskEntry taskEntry) { removeItem(taskEntry); }

    /** Loads the tasks of unarchived (true) or archived (false) categories into their lists (see setLoaded). */
    default void loadTasks(IntKeyMap<CategoryEntry> lists, boolean unarchived) { setLoaded(lists, unarchived); }

    /** Deletes the tasks' entries, and with them their rows and what refers to them, such as attachments (see setItems). */
    default void deleteAll(List<? extends TaskEntry> tasks) {
        setItems(new ArrayList<>(tasks));
    }
}
