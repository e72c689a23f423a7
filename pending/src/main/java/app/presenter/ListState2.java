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
    public List<ActSchEntry> visible;
    public final CategoryEntry category;

    /**
     * visible starts as the same list object as items.
     */
    public ListState2(final ArrayList<ActSchEntry> items, final CategoryEntry query) {
        this.items = items;
        this.visible = items;
        this.category = query;
    }

    public int size() {
        int size = isFiltered() ? visible.size() : items.size();
        return size;
    }

    /**
     * Only the counts are compared, so a filter that keeps every item reads as unfiltered.
     */
    public boolean isFiltered() {
        return items.size() != visible.size();
    }
}
