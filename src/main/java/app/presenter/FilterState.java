/*
 * View state of one category's task list. items is the full list and visible is the list shown;
 * filtered and indexMap accompany the shown list.
 */
package app.presenter;

import app.collections.LongSparseMap;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;

import java.util.ArrayList;
import java.util.List;

/*--------------------------------------------------------------------------------------------------
 * Mutable view state for item list.
 *------------------------------------------------------------------------------------------------*/
public final class FilterState {
    public List<TaskEntry> pending;
    public Integer count;
    public List<TaskEntry> filtered;
    public List<TaskEntry> selection;
    public Integer selectedIndex;
    public final ArrayList<TaskEntry> items;
    public List<TaskEntry> visible;
    public final CategoryEntry source;
    public LongSparseMap<Integer> indexMap;

    public FilterState(final ArrayList<TaskEntry> items, final CategoryEntry source) {
        this.items = items;
        // visible starts as the same object as items, so hasPendingChanges is false until another
        // list replaces it.
        this.visible = items;
        this.source = source;
        this.indexMap = new LongSparseMap<>(null);
    }

    /**
     * Example: 10 items, 4 visible and filtered null gives true; equal sizes or a non-null
     * filtered gives false.
     */
    public boolean hasPendingChanges() {
        return items.size() != visible.size() && filtered == null;
    }
}
