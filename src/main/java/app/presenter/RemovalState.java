package app.presenter;

import app.schedule.ActivityFilter;
import java.util.ArrayList;

/**
 * State of the saved-filter list: the loaded filters (null until loaded), the filter last removed
 * with its former index, and the index of the last built-in filter.
 */
public final class RemovalState {
    public ArrayList items;
    public ActivityFilter removed;
    public Integer removedIndex;
    public int lockedIndex = -1;

    public RemovalState(ArrayList items) {
        this.items = items;
    }
}
