package app.presenter;

import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;

import java.util.ArrayList;
import java.util.List;

/*--------------------------------------------------------------------------------------------------
 * Mutable view state for item list.
 *------------------------------------------------------------------------------------------------*/
public final class ListState2 {
    public ActSchEntry selected;
    public Integer selectedIndex;
    public final ArrayList<ActSchEntry> items;
    public List<ActSchEntry> filteredItems;
    public final CategoryEntry category;

    /**
     * filteredItems starts as the same list object as items.
     */
    public ListState2(final ArrayList<ActSchEntry> items, final CategoryEntry query) {
        this.items = items;
        this.filteredItems = items;
        this.category = query;
    }

    public int size() {
        int size = isFiltered() ? filteredItems.size() : items.size();
        return size;
    }

    /**
     * Only the counts are compared, so a filter that keeps every item reads as unfiltered.
     */
    public boolean isFiltered() {
        return items.size() != filteredItems.size();
    }

    public int count() {
        return size();
    }

    /** A filtered list keeps the order it was filtered in; the full list is sorted when shown. */
    public boolean isLoaded() {
        return isFiltered();
    }
}
