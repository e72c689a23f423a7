package app.presenter;

import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A state for the base item list presenters.
 */
public final class ItemListState {

    public final ArrayList<AttachedFile> items;
    public final CategoryEntry category;
    public List<AttachedFile> filteredItems;
    public Integer selectedIndex;
    public AttachedFile selected;

    public ItemListState(ArrayList<AttachedFile> items, CategoryEntry category) {
        this.items = items;
        // filteredItems starts as the same list as items.
        filteredItems = items;
        this.category = category;
    }

    /**
     * Returns true if the filtered list differs in size from the full list.
     */
    public final boolean hasChanges() {
        // Compares sizes only, so a filter that keeps every item, or swaps items at equal size,
        // reports false.
        return items.size() != filteredItems.size();
    }
}
