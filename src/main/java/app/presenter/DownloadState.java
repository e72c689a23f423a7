package app.presenter;

import app.schedule.CategoryEntry;
import app.schedule.SingleEntryItem;

/**
 * State of the timer form (INPUT_TIMER_PRES): the timer being edited, whether it is new, the
 * countdown time chosen in the form (0 or less while none is chosen) and whether the form's
 * change was applied.
 */
public final class DownloadState {

    public final SingleEntryItem entry;
    public final boolean isNew;
    public long time;
    public boolean completed;

    /**
     * The last argument is the default-argument mask of the Kotlin original; every value given is
     * used as it is.
     */
    public DownloadState(final SingleEntryItem entry, final boolean isNew, final long time, final int defaults) {
        this.entry = entry;
        this.isNew = isNew;
        this.time = time;
    }

    /** The same form state for another copy of the timer. */
    public static DownloadState copyWith(final DownloadState state, final SingleEntryItem entry) {
        final DownloadState copy = new DownloadState(entry, state.isNew, state.time, 0);
        copy.completed = state.completed;
        return copy;
    }

    /** The category the timer belongs to. */
    public CategoryEntry getCategory() {
        return entry.getCategory();
    }
}
