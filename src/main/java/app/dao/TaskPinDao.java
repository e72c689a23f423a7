/*
 * Declares operations on CategoryEntry objects and their tasks: expanded and archived flags,
 * ordering, names and notes, stats and counts, deleting and inserting pins, and replacing entries.
 * searchByName and searchByNote both return id-to-text maps filtered by a NameFilter.
 */
package app.dao;

import app.collections.LongSparseMap;
import app.schedule.CategoryEntry;
import app.schedule.CategoryStats;
import app.schedule.DataRecord;
import app.schedule.EntryList;

import app.filter.NameFilter;

import app.data.BaseDao;

import java.util.ArrayList;
import java.util.List;

public interface TaskPinDao extends BaseDao {
    void setExpandedFlag(int id, boolean expanded);

    CategoryEntry[] loadAllLists();

    void setPinOrder(int pid, int ordering);

    void setNameById(int id, String name);

    CategoryStats getTaskListById(CategoryEntry category);

    void deleteAllPins(ArrayList pins);

    void insertPins(ArrayList pins);

    void updateEntry(int id, DataRecord entry);

    LongSparseMap<String> searchByNote(String query, NameFilter filter);

    LongSparseMap<String> searchByName(String query, NameFilter filter);

    int countTasks(CategoryEntry category);

    void setAllExpanded(boolean expanded);

    void setNoteById(int id, String note);

    void setArchived(int id, boolean archived);

    void deleteTasks(List<CategoryEntry> list);

    void replaceEntries(long id, ArrayList list);

    void updateUnit(int id, EntryList unit);

    /**
     * Takes two id-to-text maps, one for names and one for notes.
     */
    void setSearchColumns(LongSparseMap<String> names, LongSparseMap<String> notes);
}
