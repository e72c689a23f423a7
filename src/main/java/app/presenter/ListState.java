package app.presenter;

import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import java.util.ArrayList;
import java.util.List;

/**
 * App presenter data class
 */
public final class ListState {

    public final ArrayList<NoteEntry2> items;
    public List<? extends NoteEntry2> filtered;
    public NoteEntry2 selected;
    public Integer index;
    public NoteEntry2 previous;
    public final CategoryEntry settings;

    /**
     * filtered starts out as the same list object as items.
     */
    public ListState(ArrayList<NoteEntry2> items, CategoryEntry by) {
        this.items = items;
        this.filtered = items;
        this.settings = by;
    }

    /**
     * True when the sizes differ. Two different lists of equal size count as unchanged.
     */
    public final boolean hasChanges() {
        return this.items.size() != this.filtered.size();
    }


    public final boolean getHasChanges() {
        return hasChanges();
    }

    public final boolean isFiltered() {
        return hasChanges();
    }

    /** Whether the shown list is a separate, narrowed list (the note list then rebinds instead of toggling). */
    public final boolean isGrouped() {
        return isFiltered();
    }
}
