/*
 * Holds activity-log entries, the subset shown, an optional selection and the category filter;
 * visibleItems starts as the same list as items.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.List;
import app.schedule.ActLogEntry;
import app.schedule.CategoryEntry;

public final class ScheduleItemList {
    /** Full item list */
    public final ArrayList<ActLogEntry> items;
    /** Items currently shown */
    public List<ActLogEntry> visibleItems;
    public Integer selectedIndex;
    public ActLogEntry selected;
    public final CategoryEntry filter;

    public ScheduleItemList(ArrayList<ActLogEntry> items, CategoryEntry filter) {
        this.items = items;
        this.visibleItems = items;
        this.filter = filter;
    }

    /**
     * Filtering is judged by size alone, so a visible list of equal size counts as unfiltered. As
     * a result, count returns the visible size in both cases.
     */
    public final boolean isFiltered() {
        return items.size() != visibleItems.size();
    }

    public final int count() {
        return isFiltered() ? visibleItems.size() : items.size();
    }

    public final int size() {
        return count();
    }
}
