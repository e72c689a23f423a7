/*
 * Pairs an original category list with a current one; both start as the same list.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import java.util.ArrayList;
import java.util.List;

public final class PendingListState {

    public final List<CategoryEntry> original;
    public List<CategoryEntry> current;
    public final List<Integer> ids;
    public String label;

    public PendingListState(List<CategoryEntry> list, ArrayList<Integer> arrayList) {
        this.original = list;
        this.current = list;
        this.ids = arrayList;
    }

    public final boolean hasChanges() {
        // Only the sizes are compared, so a replaced list of equal length counts as unchanged.
        return this.original.size() != this.current.size();
    }
}
